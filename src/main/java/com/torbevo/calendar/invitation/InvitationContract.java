/*
 * MVP contract for the invitation lists. The presenter and interactor both expose fetchData, which
 * returns the stored meetings of one invitation type for the current attendee; the view and
 * callback interfaces add nothing to their bases.
 */
package com.torbevo.calendar.invitation;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.MeetingData;

import java.util.List;

public interface InvitationContract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
        List<MeetingData> fetchData(String type, Context context);
    }

    interface OnInteractor extends IBaseOnInteraction {
    }

    interface Interactor extends IBaseInteractor {
        List<MeetingData> fetchData(String type, Context context);
    }
}
