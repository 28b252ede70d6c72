/*
 * Supplies the default interactor behaviour that presenters share: logging report events, picking
 * ad banners, and answering settings and login questions from stored event values, locale strings,
 * menu entries and preferences. Presenters pass themselves in as IBaseOnInteraction, and banner
 * results come back through onShowBanner. Most checks compare a stored event value with a fixed
 * string, read again from the DAO singletons on every call.
 */
package com.torbevo.backend.mvp;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.db.dao.AdsDAO;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.backend.db.dao.ReportDAO;
import com.torbevo.backend.db.dao.SessionTracksDAO;
import com.torbevo.data.AdData;
import com.torbevo.data.AttendeeData;
import com.torbevo.prefs.Preferences;

import java.util.List;

public class BaseInteractor implements IBaseInteractor {
    protected static final String TAG = "Interactor";

    /**
     * This is a no-op here; banner work goes through handleReportsAndBanner or handleBanner
     * instead.
     */
    @Override
    public void showBanner(String position, Context context, IBaseOnInteraction iBaseOnInteraction) {
    }

    @Override
    public void handleReportsAndBanner(String[] data, Context context, IBaseOnInteraction iBaseOnInteraction) {
        // Once length is above zero, data[0] is read as the report type and data[1] as the banner
        // position. Callers must pass at least two elements, and three for the types listed below,
        // or indexing throws.
        if (data != null && data.length > 0) {
            String reportType = data[0];
            String position = data[1];

            if (reportType != null) {
                switch (reportType) {
                    // These report types also store data[2] with the report; every other type is
                    // stored on its own.
                    case "ATTENDEE_DETAIL_VIEW":
                    case "EXHIBITOR_DETAIL_VIEW":
                    case "SESSION_DETAIL_VIEW":
                    case "SPEAKER_DETAIL_VIEW":
                    case "SPONSOR_DETAIL_VIEW":
                    case "AD_CLICK":
                        ReportDAO.getInstance(context).insertData(reportType, data[2]);
                        break;
                    default:
                        ReportDAO.getInstance(context).insertData(reportType);
                }
            }

            // The position "logistics1" maps to the "logistics" banner type, and any other
            // position is used unchanged. For example, "home" stays "home".
            String bannerType = position.equals("logistics1") ? "logistics" : position;

            List<AdData> adList = AdsDAO.getInstance(context).showBanner(bannerType);

            // The callback fires only for a non-empty list, so when no ads match the presenter
            // hears nothing.
            if (!isListEmpty(adList)) {
                iBaseOnInteraction.onShowBanner(adList);
            }
        }
    }

    @Override
    public void handleBanner(String[] data, Context context, IBaseOnInteraction iBaseOnInteraction) {
        if (data != null && data.length > 0) {
            // Only data[1] is used here, so no report is logged, unlike handleReportsAndBanner.
            String bannerType = data[1];

            List<AdData> adList = AdsDAO.getInstance(context).showBanner(bannerType);

            if (!isListEmpty(adList)) {
                iBaseOnInteraction.onShowBanner(adList);
            }
        }
    }

    @Override
    public boolean isFirstName(Context context) {
        // Returns true only when the stored sort_order is exactly "firstname"; any other value
        // gives false.
        return EventDAO.getInstance(context).getValue("sort_order").equals("firstname");
    }

    @Override
    public boolean isNameOrderFirst(Context context) {
        return EventDAO.getInstance(context).getValue("name_order").equals("firstname_lastname");
    }

    @Override
    public String getEventElement(Context context, String value) {
        return EventDAO.getInstance(context).getValue(value);
    }

    @Override
    public boolean isLoginRequired(Context context) {
        return EventDAO.getInstance(context).getValue("loginRequired").equals("y");
    }

    @Override
    public boolean islogin(Context context) {
        // Login is judged only by whether a stored attendee id is non-null.
        return Preferences.getInstances(context).getAttendeeId() != null;
    }

    @Override
    public boolean isTextEmpty(String textToCheck) {
        return Utility.isTextEmpty(textToCheck);
    }

    @Override
    public boolean isMenuEnabled(Context context, String key) {
        return MenuDAO.getInstance(context).checkIfMenuExists(key);
    }

    public <T> boolean isListEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public String getAttendeeId(Context context) {
        return Preferences.getInstances(context).getAttendeeId();
    }

    @Override
    public AttendeeData getAttendeeInfo(Context context) {
        // Stored user info is turned into an AttendeeData. When that gives null, a new empty
        // AttendeeData is returned so callers never receive null.
        AttendeeData userData = (AttendeeData) Utility.getObj(Preferences.getInstances(context).getUserInfo(), AttendeeData.class);

        return userData != null ? userData : new AttendeeData();
    }

    @Override
    public boolean isTrackPresent(Context context) {
        return SessionTracksDAO.getInstance(context).checkIfTrackExist();
    }

    @Override
    public String getLocale(Context context, String key) {
        return LocaleDAO.getInstance(context).getValue(key);
    }

    @Override
    public boolean isMe(Context context, String attendeeId) {
        AttendeeData userData = (AttendeeData) Utility.getObj(Preferences.getInstances(context).getUserInfo(), AttendeeData.class);

        // Returns false when no user info could be read; otherwise it compares the stored attendee
        // id with the one given.
        return userData != null && userData.attendeeId.equals(attendeeId);
    }
}
