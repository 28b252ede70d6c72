/*
 * Declares the MVP contract for the sponsor list. A search query goes from presenter to interactor
 * with an OnInteraction callback, the interactor reports its result through onListFetch, and the
 * view receives a list through showList.
 */
package com.torbevo.sponsors;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.SponsorData;

import java.util.List;

public interface SponsorContract {

    interface View extends IBaseView {

        void showList(List<SponsorData> list);
    }

    interface Presenter extends IBasePresenter {

        void fetchList(Context context, String query);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onListFetch(List<SponsorData> list);
    }

    interface Interactor extends IBaseInteractor {

        void fetchList(Context context, String query, OnInteraction listener);
    }
}
