/*
 * Declares the MVP contract for a session list. fetchList(context, from, id) goes from the
 * presenter to the interactor with a listener, and the resulting ScheduleData list returns through
 * OnInteractor.showList to View.showList.
 */
package com.torbevo.fragments.session;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.ScheduleData;

import java.util.List;

/**
 * Contract of the session list shown inside the About tab of a speaker, attendee or session
 */
public interface SessionContract {

    interface View extends IBaseView {

        void showList(List<ScheduleData> list);
    }

    interface Presenter extends IBasePresenter {

        /**
         * from selects how id is read, and SessionInteractor handles "speakers", "attendees",
         * "maps" and a fallback for anything else.
         */
        void fetchList(Context context, String from, String id);
    }

    interface OnInteractor extends IBaseOnInteraction {

        void showList(List<ScheduleData> list);
    }

    interface Interactor extends IBaseInteractor {

        void fetchList(Context context, String from, String id, OnInteractor listener);
    }
}
