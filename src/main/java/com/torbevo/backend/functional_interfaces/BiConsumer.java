/*
 * Callback that receives two values and returns nothing.
 */
package com.torbevo.backend.functional_interfaces;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
