/*
 * Passes live-feed list requests to LiveFeedInteractor and the results to the view. fetchList
 * shows no progress, while fetchListFromServer shows a "LOADING" message that showList hides once
 * the interactor delivers.
 */
package com.torbevo.live;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.Link;
import com.torbevo.maps.VMContract;

import java.util.List;

public class LiveFeedPresenter extends BasePresenter<VMContract.View, VMContract.Interactor> implements VMContract.Presenter, VMContract.OnInteractor {
    public LiveFeedPresenter(VMContract.View view) {
        super(view);
    }

    @Override
    public void fetchListFromServer(Context context) {
        showProgress(getLocale(context, "LOADING"));
        getInteractor().fetchListFromServer(context, this);
    }

    @Override
    public void fetchList(Context context) {
        // No progress is shown here, yet showList still calls hideProgress when the result
        // arrives.
        getInteractor().fetchList(context, this);
    }

    @Override
    public VMContract.Interactor setInteractor() {
        return new LiveFeedInteractor();
    }

    @Override
    public void showList(List<Link> linkList) {
        hideProgress();
        getView().showList(linkList);
    }
}
