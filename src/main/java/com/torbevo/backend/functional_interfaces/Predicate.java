/*
 * Single-method test that answers true or false for one value.
 */
package com.torbevo.backend.functional_interfaces;

public interface Predicate<T> {
    boolean test(T t);
}
