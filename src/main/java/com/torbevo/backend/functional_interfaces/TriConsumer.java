/*
 * Callback that receives three values and returns nothing.
 */
package com.torbevo.backend.functional_interfaces;

public interface TriConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
