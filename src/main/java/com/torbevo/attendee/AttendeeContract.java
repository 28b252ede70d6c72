/*
 * MVP contract for the attendee list. The presenter and interactor take a source string, an id and
 * an optional search query, and the interactor returns the matching attendees through onListFetch
 * for the view to show.
 */
package com.torbevo.attendee;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.chat.base.IChatBaseView;
import com.torbevo.data.AttendeeData;

import java.util.List;

public interface AttendeeContract {

    interface View extends IChatBaseView {

        void showList(List<AttendeeData> list);
    }

    interface Presenter extends IBasePresenter {

        void fetchList(Context context, String from, String id, String query);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onListFetch(List<AttendeeData> list);
    }

    interface Interactor extends IBaseInteractor {

        void fetchList(Context context, String from, String id, String query, OnInteraction listener);
    }
}
