/*
 * Callback contract: implementers receive a typed response through makeRequest.
 */
package com.torbevo.okHttpPackage;

public interface ExecuteApi<T> {
    void makeRequest(T response);
}
