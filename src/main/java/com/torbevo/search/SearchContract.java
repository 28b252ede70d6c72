/*
 * MVP contract of the global search: the presenter's fetchData goes to the interactor, whose
 * OnInteraction callback hands a label-to-results map on toward the view's showList.
 */
package com.torbevo.search;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface SearchContract {

    interface View extends IBaseView {

        /**
         * Keys are section labels, and the map's iteration order decides the section order.
         */
        void showList(Map<String, List<Object>> searchMap);
    }

    interface Presenter extends IBasePresenter {

        void fetchData(Context context, String searchQuery);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onListFetch(Map<String, List<Object>> searchList);
    }

    interface Interactor extends IBaseInteractor {

        void fetchData(Context context, String searchQuery, OnInteraction listener);
    }
}
