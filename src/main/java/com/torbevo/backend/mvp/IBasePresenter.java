/*
 * Presenter-side counterpart of IBaseInteractor: the same banner and settings queries without the
 * callback argument, plus destroyView. CalendarContract and CalendarFinalContract extend it with
 * their screen-specific calls.
 */
package com.torbevo.backend.mvp;

import android.content.Context;

import com.torbevo.data.AttendeeData;

public interface IBasePresenter {
    void handleReportsAndBanner(String[] data, Context context);

    void showBanner(String position, Context context);

    boolean isLoginRequired(Context context);

    String getEventElement(Context context, String value);

    boolean isLogin(Context context);

    boolean isMenuEnabled(Context context, String key);

    boolean isFirstName(Context context);

    AttendeeData getAttendeeFromPref(Context context);

    boolean isTrackPresent(Context context);

    void destroyView();

    String getLocale(Context context, String key);
}
