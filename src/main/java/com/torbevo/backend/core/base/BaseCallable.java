/*
 * Runs an API request as a Callable: setRequestParam stores the arguments, and call lowers the
 * thread priority, passes them to makeRequest, hands the whole ApiResponse to onCompleted and
 * returns its response field.
 */
package com.torbevo.backend.core.base;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;

import java.util.concurrent.Callable;

public abstract class BaseCallable<Request, Result> extends APICall<Request, Result> implements Callable<Result> {

    private Request[] request;

    public BaseCallable(Context context) {
        super(context);
    }

    @Override
    public Result call() throws Exception {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        ApiResponse<Result> response = makeRequest(request==null ?null: request);
        onCompleted(response);
        return response.response;
    }

    /**
     * Must be called before call(); otherwise makeRequest receives null.
     */
    public void setRequestParam(Request...param){
        request = param;
    }
}
