/*
 * Callback that receives the finished ApiResponse of a typed request.
 */
package com.torbevo.backend.core.api_core;

public interface IAPIResponse<T> {

    void onCompleted(ApiResponse<T> response);
}
