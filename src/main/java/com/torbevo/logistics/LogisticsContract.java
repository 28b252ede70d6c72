/*
 * Declares the MVP contract for the logistics list. fetchList(context, type, query) goes from
 * presenter to interactor, and the resulting Link list returns through onListFetch to
 * View.showList.
 */
package com.torbevo.logistics;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.Link;

import java.util.List;

public interface LogisticsContract {

    interface View extends IBaseView {

        void showList(List<Link> list);
    }

    interface Presenter extends IBasePresenter {

        /**
         * type and query are passed unchanged to the interactor.
         */
        void fetchList(Context context, String type, String query);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onListFetch(List<Link> list);
    }

    interface Interactor extends IBaseInteractor {

        void fetchList(Context context, String type, String query, OnInteraction listener);
    }
}
