/*
 * Contract for listing who liked a post. The presenter and the interactor both turn a list of
 * attendee ids into attendee records and return them directly, not through a callback.
 */
package com.torbevo.activity_feed.likers;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;

import java.util.List;

public interface LikerContract {
    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
        List<AttendeeData> getAttendees(Context context, List<String> attendeeIds);
    }

    interface Interactor extends IBaseInteractor {
        List<AttendeeData> getAttendees(Context context, List<String> attendeeIds);
    }
}
