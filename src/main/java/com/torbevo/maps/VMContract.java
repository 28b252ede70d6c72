/*
 * Declares an MVP contract for a list of Link items with two loads: fetchList from local storage
 * and fetchListFromServer. Both end in OnInteractor.showList and then View.showList. VMInteractor
 * and LiveFeedInteractor both implement it.
 */
package com.torbevo.maps;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.Link;

import java.util.List;

public interface VMContract {

    interface View extends IBaseView {

        void showList(List<Link> list);
    }

    interface Presenter extends IBasePresenter {

        void fetchList(Context context);

        void fetchListFromServer(Context context);
    }

    interface OnInteractor extends IBaseOnInteraction {

        void showList(List<Link> list);
    }

    interface Interactor extends IBaseInteractor {

        void fetchList(Context context, OnInteractor listener);

        void fetchListFromServer(Context context, OnInteractor listener);
    }
}
