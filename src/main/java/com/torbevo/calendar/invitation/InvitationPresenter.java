/*
 * Presenter for the invitation pages. It passes a MeetingFragment's request for meetings straight
 * to an InvitationInteractor and returns the list unchanged.
 */
package com.torbevo.calendar.invitation;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.MeetingData;

import java.util.List;

public class InvitationPresenter extends BasePresenter<InvitationContract.View, InvitationContract.Interactor> implements InvitationContract.Presenter,
        InvitationContract.OnInteractor {

    public InvitationPresenter(InvitationContract.View mView) {
        super(mView);
    }

    @Override
    public List<MeetingData> fetchData(String type, Context context) {
        // The result goes back to the fragment, which sorts it itself.
        return getInteractor().fetchData(type,context);
    }

    @Override
    public InvitationContract.Interactor setInteractor() {
        return new InvitationInteractor();
    }

}
