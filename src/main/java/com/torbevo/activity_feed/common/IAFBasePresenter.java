/*
 * Presenter entry point that loads one item's feed, given its type and id.
 */
package com.torbevo.activity_feed.common;

import android.content.Context;

import com.torbevo.backend.mvp.IBasePresenter;

public interface IAFBasePresenter extends IBasePresenter {
    void fetchAFForThis(Context context, String type, String id);
}
