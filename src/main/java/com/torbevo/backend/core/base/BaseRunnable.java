/*
 * Lets an API call with no arguments run as a Runnable. The run method performs the request on the
 * calling thread and passes its response to onCompleted. Requests use GET unless a subclass
 * overrides getType.
 */
package com.torbevo.backend.core.base;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;

public abstract class BaseRunnable<Result> extends APICall<Void, Result> implements Runnable {

    public BaseRunnable(Context context) {
        super(context);
    }

    @Override
    public void run() {
        onCompleted(makeRequest());
    }

    @Override
    public String getType() {
        return GET;
    }
}
