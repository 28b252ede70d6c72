/*
 * Presenter for the profile screen. It passes fetch requests to AttendeeDetailInteractor and
 * forwards the two callbacks, attendee loaded and fragment count, straight to the view.
 * getAttendeeData returns the record the interactor kept from the last fetch.
 */
package com.torbevo.attendee;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.chat.base.ChatBasePresenter;
import com.torbevo.data.AttendeeData;

import java.util.List;

// a chat presenter, so the screen's contact-request dialog can send or accept a request
public class AttendeeDetailPresenter extends ChatBasePresenter<AttendeeDetailContract.View, AttendeeDetailContract.Interactor> implements AttendeeDetailContract.Presenter, AttendeeDetailContract.OnInteractor {

    public AttendeeDetailPresenter(AttendeeDetailContract.View view) {
        super(view);
    }

    @Override
    public AttendeeDetailContract.Interactor setInteractor() {
        return new AttendeeDetailInteractor();
    }

    @Override
    public void fetchData(String id, Context context) {
        getInteractor().fetchData(id, context, this);
    }

    @Override
    public AttendeeData getAttendeeData() {
        return getInteractor().getAttendeeData();
    }

    @Override
    public void onAttendeeFetch(AttendeeData data) {
        getView().showAttendee(data);
    }

    @Override
    public void onFragmentCount(int count, List<Fragment> fragmentList) {
        getView().setFragmentCount(count, fragmentList);
    }
}
