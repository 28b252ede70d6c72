/*
 * Callback for downloads, with a progress hook and a final-response hook.
 */
package com.torbevo.backend.core.api_core;

public interface IDownloadUpdater<T> {

    void onUpdate(DownloadResponse response);

    void onCompleted(ApiResponse<T> response);
}
