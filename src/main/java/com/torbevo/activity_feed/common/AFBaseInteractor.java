package com.torbevo.activity_feed.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torbevo.backend.mvp.BaseInteractor;

public class AFBaseInteractor extends BaseInteractor implements IAFBaseInteractor {

    // the feed tab's FeedFragment loads the posts of this type and id itself; the callback is posted because
    // BaseActivityFeed reads its pager only after asking
    @Override
    public void fetchAFForThis(Context context, String type, String id, IAFBaseOnInteraction listener) {
        // Posted to the main looper so the callback runs after the caller returns, even on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(listener::onInfoFetch);
    }
}
