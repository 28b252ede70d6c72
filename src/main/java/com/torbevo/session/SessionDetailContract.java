package com.torbevo.session;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.IAFBaseInteractor;
import com.torbevo.activity_feed.common.IAFBaseOnInteraction;
import com.torbevo.activity_feed.common.IAFBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.ScheduleData;

import java.util.List;

/**
 * Contract between the session detail screen and its presentation layer
 **/
public interface SessionDetailContract {

    /**
     * Flag values that SessionDetailActivity passes to doFav: ADD (1) when marking the session as
     * a favourite, REMOVE (0) when unmarking it.
     */
    int ADD = 1;
    int REMOVE = 0;
    int DELETE_TABLE = -1;

    /**
     * Display side of the contract. Each method takes one value ready to show, and some of them
     * also make their section visible.
     */
    interface View extends IBaseView {
        void showNotes();
        void showSocial();

        void showEventName(String eventName);

        void showDressAttire(String dressCode);

        void showSponsorName(String sponsorName);

        void showAdditionalInfo(String additionalInfo);

        void showTrack(String track);

        void showDate(String date);

        void showTime(String time);

        void showLocation(String location);

        void isFav(boolean isFav);

        void addTabs(List<String> list);

        void showAvailableSeats(int seats);

        /**
         * In SessionDetailActivity, i above 1 shows tabs, and an empty list with i at 1 or below
         * shows the empty view instead of the pager.
         */
        void setFragmentCount(int i, List<Fragment> fragmentList);

    }

    /**
     * Result callbacks from the interactor, with one callback matching each View display method.
     * Notes, social and seat availability have their own entries.
     */
    interface OnInteractor extends IAFBaseOnInteraction {
        void onEventName(String eventName);

        void onDressAttire(String dressCode);

        void onSponsorName(String sponsorName);

        void onAdditionalInfo(String additionalInfo);

        void onTrackName(String track);

        void onEventDate(String date);

        void onEventTime(String time);

        void onEventLocation(String location);

        /**
         * Takes a boxed Boolean, unlike View.isFav's primitive boolean, so a null value can be
         * passed here.
         */
        void onFav(Boolean isFav);

        void onTabs(List<String> list);

        void onFragmentCount(int i, List<Fragment> fragmentList);
        void onAttendeeAvailability(int seats);
        void onShowNotes();
        void onShowSocial();
    }

    interface Presenter extends IAFBasePresenter{
        void fetchData(String sessionId, Context context);

        /**
         * flag is ADD or REMOVE from this interface.
         */
        void doFav(String sessionId, int flag, Context context);

        void getAttendeeAvailability(Context context, String sessionId);

        /**
         * The result is stored with putSerializable in each pager fragment's arguments.
         */
        ScheduleData getScheduleData(String sessionId, Context context);

        String getSessionTag(String id, Context context);
    }

    interface Interactor extends IAFBaseInteractor {
        void fetchData(String sessionId, Context context, OnInteractor listener);

        void doFav(String sessionId, int flag, Context context, OnInteractor listener);

        void getAttendeeAvailability(Context context, String sessionId, OnInteractor listener);

        ScheduleData getScheduleData(String sessionId, Context context);

        String getSessionTag(String sessionId, Context context);
    }
}
