/*
 * Declares the MVP contract for the About tab. The presenter takes an untyped data object and a
 * title and hands both to the interactor along with a listener. The interactor reports content
 * through the OnInteractor methods, which pair one to one with the View's show methods: website,
 * LinkedIn, Twitter, call, mail, description, resources, contact card and interest card.
 */
package com.torbevo.fragments;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.Link;

import java.util.List;

/**
 * Contract of the About tab shown on the session, speaker, attendee, exhibitor and sponsor detail screens
 */
public interface AboutContract {

    interface View extends IBaseView {

        void showWebsite(String label, String url);

        void showLinkedinProfile(String label, String url);

        void showTwitterProfile(String label, String url);

        void onShowCallId(String callId);

        void onShowMailId(String mailId);

        void showDescription(String label, String description);

        void showResources(String label, List<Link> resources);

        void showContactCard(String label);

        void showInterestCard(String header, String text);
    }

    interface Presenter extends IBasePresenter {

        /**
         * data is typed as Object so one contract can serve several detail screens, and the
         * concrete type is left for the implementation to inspect.
         */
        void fetchInfo(Object data, String title, Context context);
    }

    interface OnInteractor extends IBaseOnInteraction {

        /**
         * Callbacks use a title parameter where the matching View methods take a label.
         */
        void onShowWebsite(String title, String url);

        void onShowLinkedinProfile(String title, String profileId);

        void onShowTwitterProfile(String title, String profileId);

        void onShowCallId(String id);

        void onShowMailId(String id);

        void onDescription(String title, String description);

        void onResourceList(String title, List<Link> resourceList);

        void showContactCard(String title);

        void showInterestCard(String title, String intrests);
    }

    interface Interactor extends IBaseInteractor {

        /**
         * Results come back only through the listener callbacks, never as a return value.
         */
        void fetchInfo(Object data, String title, Context context, OnInteractor listener);
    }
}
