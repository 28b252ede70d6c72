/*
 * Connects the feed view to FeedInteractor. List fetches and deletions are forwarded with this
 * presenter as the callback, and results come back through onListFetch, onElementDeleted and
 * stopPagination.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;

import com.annimon.stream.function.Consumer;
import com.torbevo.activity_feed.FeedContract;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AFData;

import java.util.List;

public class FeedPresenter extends BasePresenter<FeedContract.View, FeedContract.Interactor> implements FeedContract.Presenter, FeedContract.OnInteraction {

    public FeedPresenter(FeedContract.View view) {
        super(view);
    }

    @Override
    public FeedContract.Interactor setInteractor() {
        return new FeedInteractor();
    }

    @Override
    public void fetchList(Context context, String startId, boolean isOlder, String table,
                          String typeId, String type, boolean isTypeFeed) {
        getInteractor().fetchList(context, startId, isOlder, table, typeId, type, this, isTypeFeed);
    }

    @Override
    public void onListFetch(List<AFData> afDataList) {
        // Fetch results may arrive after the view is gone; in that case they are dropped.
        if(getView()!=null) {
            getView().showList(afDataList);
        }
    }

    @Override
    public void onElementDeleted(Context context, boolean deleted) {
        getView().hideProgress();
        // The progress message is hidden on both outcomes, but the success toast is shown only
        // when the deletion succeeded.
        if(deleted){
            getView().showToast(getLocale(context,"FEED_DELETED_SUCCESSFULLY"));
        }
    }

    @Override
    public void deleteFeed(Context context, AFData afData, Consumer<Boolean> listener) {
        getView().showProgress(getLocale(context,"PLEASE_WAIT"));
        // The caller's consumer and this presenter both go to the interactor; onElementDeleted
        // hides the progress message shown here.
        getInteractor().deleteFeed(context, afData, listener, this);
    }

    @Override
    public void stopPagination() {
        getView().stopPagination();
    }
}
