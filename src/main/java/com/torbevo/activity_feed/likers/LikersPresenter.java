/*
 * Presenter for the likers screen; it forwards the lookup of attendee id strings to the
 * LikersInteractor made in setInteractor and returns that list unchanged.
 */
package com.torbevo.activity_feed.likers;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AttendeeData;

import java.util.List;

public class LikersPresenter extends BasePresenter<LikerContract.View, LikerContract.Interactor> implements LikerContract.Presenter {

    public LikersPresenter(LikerContract.View mView) {
        super(mView);
    }

    @Override
    public LikerContract.Interactor setInteractor() {
        return new LikersInteractor();
    }


    @Override
    public List<AttendeeData> getAttendees(Context context, List<String> attendees) {
        return getInteractor().getAttendees(context,attendees);
    }
}
