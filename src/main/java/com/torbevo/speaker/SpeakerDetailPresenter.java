/*
 * Connects the speaker detail view to SpeakerDetailInteractor. The presenter passes itself as the
 * callback to fetchData. Each callback method forwards its argument unchanged to the matching View
 * method, so the view receives values in the order the interactor emits them.
 */
package com.torbevo.speaker;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.AFBasePresenter;
import com.torbevo.data.SpeakerData;

import java.util.List;

/**
 * Presenter for the speaker detail screen
 */
public class SpeakerDetailPresenter extends AFBasePresenter<SpeakerDetailContract.View, SpeakerDetailContract.Interactor> implements SpeakerDetailContract.Presenter, SpeakerDetailContract.OnInteractor {

    public SpeakerDetailPresenter(SpeakerDetailContract.View view) {
        super(view);
    }

    @Override
    public SpeakerDetailContract.Interactor setInteractor() {
        return new SpeakerDetailInteractor();
    }

    /**
     * Loads the speaker with the given id and passes its details to the view
     */
    @Override
    public void fetchSpeaker(String id, Context context) {
        getInteractor().fetchData(id, context, this);
    }

    @Override
    public SpeakerData getSpeakerData() {
        // Returns null until fetchSpeaker has run on the same interactor, because the record is
        // stored only inside fetchData.
        return getInteractor().getSpeakerData();
    }

    @Override
    public void onTabs(List<String> tabs) {
        getView().addTabs(tabs);
    }

    @Override
    public void onFragmentCount(int count, List<Fragment> fragmentList) {
        // From SpeakerDetailInteractor, the count is the fragment list's own size, so both
        // arguments describe the same tabs.
        getView().setFragmentCount(count, fragmentList);
    }

    @Override
    public void setSpeakerImage(final String imageUrl) {
        getView().setSpeakerImage(imageUrl);
    }

    @Override
    public void setSpeakerName(String name) {
        getView().setSpeakerName(name);
    }

    @Override
    public void setTitle(String title) {
        getView().setTitle(title);
    }

    @Override
    public void setCompany(String company) {
        getView().setCompany(company);
    }

    @Override
    public void setInitials(String initials) {
        getView().setInitials(initials);
    }

    @Override
    public void setImage(SpeakerData data) {
        getView().setImage(data);
    }
}
