package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.DownloadResponse;

// Used only through APICall.download / downloadMultipleFiles, which fetch each Link's url.
public class Download<T> extends APICall<T, DownloadResponse> {

    public Download(Context context) {
        super(context);
    }

    @Override
    public String getUrl(T... args) {
        // The path is empty because each Link's own url is fetched.
        return "";
    }

    @Override
    public String getType() {
        return GET;
    }
}
