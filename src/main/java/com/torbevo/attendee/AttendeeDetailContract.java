/*
 * MVP contract for the attendee profile. The interactor loads the attendee and decides which child
 * fragments to show, reporting both through OnInteractor. It keeps the loaded record so the
 * presenter and view can read it again through getAttendeeData.
 */
package com.torbevo.attendee;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.chat.base.IChatBaseView;
import com.torbevo.data.AttendeeData;

import java.util.List;

public interface AttendeeDetailContract {

    interface View extends IChatBaseView {

        void showAttendee(AttendeeData data);

        void setFragmentCount(int count, List<Fragment> fragmentList);
    }

    interface Presenter extends IBasePresenter {

        void fetchData(String id, Context context);

        AttendeeData getAttendeeData();
    }

    interface OnInteractor extends IBaseOnInteraction {

        void onAttendeeFetch(AttendeeData data);

        void onFragmentCount(int count, List<Fragment> fragmentList);
    }

    interface Interactor extends IBaseInteractor {

        void fetchData(String id, Context context, OnInteractor listener);

        AttendeeData getAttendeeData();
    }
}
