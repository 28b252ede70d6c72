/*
 * Interactor side of the per-item feed request; it answers through the listener's onInfoFetch.
 */
package com.torbevo.activity_feed.common;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;

public interface IAFBaseInteractor extends IBaseInteractor {
    void fetchAFForThis(Context context, String type, String id, IAFBaseOnInteraction listener);
}
