/*
 * Empty subclass of BaseActivity that adds nothing and keeps its type parameter.
 */
package com.torbevo.backend.core.base;

public abstract class AFBaseActivity<P> extends BaseActivity<P> {
}
