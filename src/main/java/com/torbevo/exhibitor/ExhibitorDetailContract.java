/*
 * Declares the exhibitor detail screen's roles on top of the activity-feed base interfaces. The
 * View shows the exhibitor, the favourite state, tab titles and pager fragments, and the
 * OnInteractor callbacks carry those four results from the Interactor. Both Presenter and
 * Interactor expose getExhibitorData for the loaded exhibitor.
 */
package com.torbevo.exhibitor;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.IAFBaseInteractor;
import com.torbevo.activity_feed.common.IAFBaseOnInteraction;
import com.torbevo.activity_feed.common.IAFBasePresenter;
import com.torbevo.activity_feed.common.IAFBaseView;
import com.torbevo.data.ExhibitorData;

import java.util.List;

public interface ExhibitorDetailContract {

    interface View extends IAFBaseView {

        void showExhibitor(ExhibitorData data);

        void onFav(boolean isFav);

        void addTabs(List<String> tabs);

        void setFragmentCount(int count, List<Fragment> fragmentList);
    }

    interface Presenter extends IAFBasePresenter {

        void fetchData(String id, Context context);

        void doFav(Context context, boolean isFav);

        ExhibitorData getExhibitorData();
    }

    interface OnInteractor extends IAFBaseOnInteraction {

        void onExhibitorFetch(ExhibitorData data);

        /**
         * Unlike the View's onFav, this also carries a message, which the interactor fills with
         * the locale text for added or removed.
         */
        void onFav(boolean isFav, String message);

        void onTabs(List<String> tabs);

        /**
         * count equals fragmentList.size() as the interactor sends it.
         */
        void onFragmentCount(int count, List<Fragment> fragmentList);
    }

    interface Interactor extends IAFBaseInteractor {

        void fetchData(String id, Context context, OnInteractor listener);

        void doFav(Context context, boolean isFav, OnInteractor listener);

        ExhibitorData getExhibitorData();
    }
}
