/*
 * Defines the sponsor detail flow. The presenter asks the interactor to fetch by id with an
 * OnInteractor callback. The interactor reports the sponsor through onSponsorFetch and then the
 * pages through onFragmentCount, and the view receives them as showSponsor and setFragmentCount.
 * getSponsorData lets pages read the last fetched sponsor synchronously.
 */
package com.torbevo.sponsors;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.SponsorData;

import java.util.List;

public interface SponsorDetailContract {

    interface View extends IBaseView {

        void showSponsor(SponsorData data);

        void setFragmentCount(int count, List<Fragment> fragmentList);
    }

    interface Presenter extends IBasePresenter {

        void fetchData(String id, Context context);

        SponsorData getSponsorData();
    }

    interface OnInteractor extends IBaseOnInteraction {

        void onSponsorFetch(SponsorData data);

        void onFragmentCount(int count, List<Fragment> fragmentList);
    }

    interface Interactor extends IBaseInteractor {

        void fetchData(String id, Context context, OnInteractor listener);

        SponsorData getSponsorData();
    }
}
