/*
 * Connects an about screen to AboutInteractor: fetchInfo passes the data to the interactor with
 * the presenter itself as listener, and each listener callback passes its arguments on unchanged
 * to the matching view method. The presenter keeps no state of its own, so the view draws its
 * cards in the order the interactor calls back.
 */
package com.torbevo.session;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.Link;
import com.torbevo.fragments.AboutContract;

import java.util.List;

public class AboutPresenter extends BasePresenter<AboutContract.View, AboutContract.Interactor> implements AboutContract.Presenter, AboutContract.OnInteractor {

    public AboutPresenter(AboutContract.View view) {
        super(view);
    }

    @Override
    public AboutContract.Interactor setInteractor() {
        return new AboutInteractor();
    }

    @Override
    public void onShowWebsite(String title, String url) {
        getView().showWebsite(title, url);
    }

    @Override
    public void onShowLinkedinProfile(String title, String profileId) {
        getView().showLinkedinProfile(title, profileId);
    }

    @Override
    public void onShowTwitterProfile(String title, String profileId) {
        getView().showTwitterProfile(title, profileId);
    }

    @Override
    public void onShowCallId(String id) {
        getView().onShowCallId(id);
    }

    @Override
    public void onShowMailId(String id) {
        getView().onShowMailId(id);
    }

    @Override
    public void onDescription(String title, String description) {
        getView().showDescription(title, description);
    }

    @Override
    public void onResourceList(String title, List<Link> resourceList) {
        getView().showResources(title, resourceList);
    }

    @Override
    public void showContactCard(String title) {
        getView().showContactCard(title);
    }

    @Override
    public void showInterestCard(String title, String intrests) {
        getView().showInterestCard(title, intrests);
    }


    @Override
    public void fetchInfo(Object data, String title, Context context) {
        // All callbacks from AboutInteractor happen inside this call, before it returns, and each
        // one calls getView, so the view must be attached while fetchInfo runs.
        getInteractor().fetchInfo(data, title, context, this);
    }
}
