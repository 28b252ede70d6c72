/*
 * Forwards a request for one item's activity feed to the interactor and acts as that call's
 * listener. When the request completes, the view is told only if it implements IAFBaseView; other
 * views are ignored.
 */
package com.torbevo.activity_feed.common;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.mvp.IBaseView;

public abstract class AFBasePresenter<V extends IBaseView, I extends IAFBaseInteractor> extends BasePresenter<V, I> implements IAFBasePresenter, IAFBaseOnInteraction {

    public AFBasePresenter(V view) {
        super(view);
    }

    @Override
    public void fetchAFForThis(Context context, String type, String id) {
        getInteractor().fetchAFForThis(context, type, id, this);
    }

    @Override
    public void onInfoFetch() {
        if (getView() instanceof IAFBaseView)
            ((IAFBaseView) getView()).onInfoFetch();
    }
}
