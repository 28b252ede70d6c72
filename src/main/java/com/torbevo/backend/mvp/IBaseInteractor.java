/*
 * Lists the shared queries that the screen interactor contracts build on. The banner methods hand
 * their results to an IBaseOnInteraction callback instead of returning them, while the rest answer
 * directly, mostly from a Context; CalendarInteractor, for instance, calls getLocale when it
 * reports that no data exists.
 */
package com.torbevo.backend.mvp;

import android.content.Context;

import com.torbevo.data.AttendeeData;

public interface IBaseInteractor {
    void showBanner(String position, Context context, IBaseOnInteraction iBaseOnInteraction);

    void handleReportsAndBanner(String[] data, Context context, IBaseOnInteraction iBaseOnInteraction);

    void handleBanner(String[] data, Context context, IBaseOnInteraction iBaseOnInteraction);

    boolean isFirstName(Context context);

    boolean isNameOrderFirst(Context context);

    String getEventElement(Context context, String value);

    boolean isLoginRequired(Context context);

    boolean islogin(Context context);

    boolean isTextEmpty(String textToCheck);

    boolean isMenuEnabled(Context context, String key);

    AttendeeData getAttendeeInfo(Context context);

    boolean isTrackPresent(Context context);

    String getLocale(Context context, String key);

    boolean isMe(Context context, String attendeeId);
}
