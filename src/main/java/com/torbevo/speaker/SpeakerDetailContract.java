/*
 * Declares the roles for the speaker detail screen: view, interactor, presenter and callback. The
 * presenter calls Interactor.fetchData with itself as the OnInteractor. The interactor reports
 * each piece of speaker data through those callbacks, which mirror the View setters so the
 * presenter can relay them one to one.
 */
package com.torbevo.speaker;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.IAFBaseInteractor;
import com.torbevo.activity_feed.common.IAFBaseOnInteraction;
import com.torbevo.activity_feed.common.IAFBasePresenter;
import com.torbevo.activity_feed.common.IAFBaseView;
import com.torbevo.data.SpeakerData;

import java.util.List;

public interface SpeakerDetailContract {

    interface View extends IAFBaseView {

        void setSpeakerName(String name);

        void setTitle(String title);

        void setCompany(String company);

        void setImage(SpeakerData data);

        void setSpeakerImage(String url);

        void setInitials(String initials);

        void addTabs(List<String> tabs);

        /**
         * The interactor sends tab titles and a fragment list built in the same order, so title i
         * labels fragment i and count equals the list size.
         */
        void setFragmentCount(int count, List<Fragment> fragmentList);
    }

    interface Interactor extends IAFBaseInteractor {

        void fetchData(String id, Context context, OnInteractor interactor);

        /**
         * Returns the record kept by the last fetchData call.
         */
        SpeakerData getSpeakerData();
    }

    interface Presenter extends IAFBasePresenter {

        void fetchSpeaker(String id, Context context);

        SpeakerData getSpeakerData();
    }

    interface OnInteractor extends IAFBaseOnInteraction {

        void setSpeakerName(String name);

        void setTitle(String title);

        void setCompany(String company);

        void setImage(SpeakerData data);

        void setSpeakerImage(String image);

        void setInitials(String initials);

        void onTabs(List<String> tabs);

        void onFragmentCount(int count, List<Fragment> fragmentList);
    }
}
