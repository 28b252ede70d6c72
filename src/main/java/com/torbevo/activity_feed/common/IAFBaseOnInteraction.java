/*
 * Callback telling the presenter that an item's feed request finished.
 */
package com.torbevo.activity_feed.common;

import com.torbevo.backend.mvp.IBaseOnInteraction;

public interface IAFBaseOnInteraction extends IBaseOnInteraction {
    void onInfoFetch();
}
