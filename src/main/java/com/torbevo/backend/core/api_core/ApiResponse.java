/*
 * Holds the result of one request: success flag, parsed body, raw text, status code and failure
 * details.
 */
package com.torbevo.backend.core.api_core;

public class ApiResponse<T> {

    public boolean isSuccess;
    public T response;
    public String responseBody;
    public String failureResponse;
    public int responseCode;
    public FailureBody failure;
    public Exception error;
}
