/*
 * View callback, run once an item's feed request has completed.
 */
package com.torbevo.activity_feed.common;

import com.torbevo.backend.mvp.IBaseView;

public interface IAFBaseView extends IBaseView {
    void onInfoFetch();
}
