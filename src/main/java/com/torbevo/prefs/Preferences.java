/*
 * Wraps one private SharedPreferences file as typed getters and setters for the signed-in
 * attendee, event, locale, alert counters and other per-device settings. Each call to getInstances
 * builds a new wrapper, and each construction copies the stored PubNub keys into the shared
 * Constants.PubNubKeys fields; the two key setters keep those fields in step afterwards. Writes
 * use apply, so the in-memory value changes at once and reaches disk later.
 */
package com.torbevo.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbevo.Utils.Constants;

public class Preferences {

    private static final String ATTENDEE_ID = "attendee_id";
    private static final String USER_INFO = "user_info";
    private static final String THEME_COLOR = "theme_color";
    private static final String ALERT_COUNT = "alert_count";
    private static final String UNREAD_MESSAGES = "unread_messages";
    private static final String ALERT_READ = "alert_read";
    private static final String ALERT_NOTIFICATION_STATUS = "alert_notification_status";
    private static final String APP_VISITED = "app_visited";
    private static final String EVENT_ID = "event_id";
    private static final String LOCALE = "locale";
    private static final String DEVICE_ID = "device_id";
    private static final String EXHIBITOR_CATEGORY = "exhibitor_category";
    private static final String INTEREST = "interest";
    private static final String PUBNUB_PUBLISH_KEY = "pubnub_publish_key";
    private static final String PUBNUB_SUBSCRIBE_KEY = "pubnub_subscribe_key";
    /**
     * Prefix only; setLoggedIn appends the menu name, so menu "Chat" is stored under
     * "logged_in_Chat".
     */
    private static final String LOGGED_IN = "logged_in_";

    private final SharedPreferences prefs;

    private Preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getApplicationContext().getSharedPreferences("CCAP Events", Context.MODE_PRIVATE);
        // Runs on every construction, so any getInstances call overwrites the global keys with the
        // stored ones, which are null when never saved.
        Constants.PubNubKeys.Publish_Key = prefs.getString(PUBNUB_PUBLISH_KEY, null);
        Constants.PubNubKeys.Subscribe_Key = prefs.getString(PUBNUB_SUBSCRIBE_KEY, null);
    }

    /**
     * No caching: each call makes a new wrapper, though all of them share the same preferences
     * file.
     */
    public static Preferences getInstances(Context context) {
        return new Preferences(context);
    }

    public String getAttendeeId() {
        return prefs.getString(ATTENDEE_ID, null);
    }

    public void setAttendeeId(String attendeeId) {
        prefs.edit().putString(ATTENDEE_ID, attendeeId).apply();
    }

    public String getUserInfo() {
        return prefs.getString(USER_INFO, null);
    }

    public void setUserInfo(String userInfo) {
        prefs.edit().putString(USER_INFO, userInfo).apply();
    }

    public String getThemeColor() {
        return prefs.getString(THEME_COLOR, null);
    }

    public void setThemeColor(String color) {
        prefs.edit().putString(THEME_COLOR, color).apply();
    }

    /**
     * Unlike most typed getters, a missing key here yields "" rather than null.
     */
    public String getStoredValue(String key) {
        return prefs.getString(key, "");
    }

    public void storeValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Counters are kept as strings and read as "0" when unset.
     */
    public String getAlertCount() {
        return prefs.getString(ALERT_COUNT, "0");
    }

    public void setAlertCount(String count) {
        prefs.edit().putString(ALERT_COUNT, count).apply();
    }

    public String getUnreadMessages() {
        return prefs.getString(UNREAD_MESSAGES, "0");
    }

    public void setUnreadMessages(String count) {
        prefs.edit().putString(UNREAD_MESSAGES, count).apply();
    }

    public String getAlertRead() {
        return prefs.getString(ALERT_READ, "");
    }

    /**
     * Stores the read alert ids that getAlertRead returns, as one string.
     */
    public void setReadAlertOffline(String alertIds) {
        prefs.edit().putString(ALERT_READ, alertIds).apply();
    }

    public boolean getAlertNotificationStatus() {
        return prefs.getBoolean(ALERT_NOTIFICATION_STATUS, false);
    }

    public void setAlertNotificationStatus(boolean status) {
        prefs.edit().putBoolean(ALERT_NOTIFICATION_STATUS, status).apply();
    }

    public boolean isAppVisited() {
        return prefs.getBoolean(APP_VISITED, false);
    }

    public void setIsAppVisited(boolean visited) {
        prefs.edit().putBoolean(APP_VISITED, visited).apply();
    }

    public String getEventId() {
        return prefs.getString(EVENT_ID, null);
    }

    public void setEventId(String eventId) {
        prefs.edit().putString(EVENT_ID, eventId).apply();
    }

    public String getLocale() {
        // Falls back to "en-us" when no locale was saved.
        return prefs.getString(LOCALE, "en-us");
    }

    public void setLocale(String locale) {
        prefs.edit().putString(LOCALE, locale).apply();
    }

    public String getDeviceID() {
        return prefs.getString(DEVICE_ID, "");
    }

    public void setDeviceID(String deviceId) {
        prefs.edit().putString(DEVICE_ID, deviceId).apply();
    }

    public String getExhibitorCategory() {
        return prefs.getString(EXHIBITOR_CATEGORY, null);
    }

    public void setExhibitorCategory(String category) {
        prefs.edit().putString(EXHIBITOR_CATEGORY, category).apply();
    }

    public String getInterest() {
        return prefs.getString(INTEREST, null);
    }

    public void setInterest(String interest) {
        prefs.edit().putString(INTEREST, interest).apply();
    }

    public void setPubnubPublishKey(String key) {
        // Updates the file and the live constant together, so code reading Constants sees the new
        // key without a new Preferences.
        prefs.edit().putString(PUBNUB_PUBLISH_KEY, key).apply();
        Constants.PubNubKeys.Publish_Key = key;
    }

    public void setPubnubSubscribeKey(String key) {
        prefs.edit().putString(PUBNUB_SUBSCRIBE_KEY, key).apply();
        Constants.PubNubKeys.Subscribe_Key = key;
    }

    public void setLoggedIn(String menuName, boolean loggedIn) {
        prefs.edit().putBoolean(LOGGED_IN + menuName, loggedIn).apply();
    }

    /**
     * Clears only the user's identity and alert counters; event id, locale, device id, theme,
     * interests, PubNub keys and the logged_in_ flags survive a logout.
     */
    public void logout() {
        prefs.edit().remove(ATTENDEE_ID).remove(USER_INFO).remove(ALERT_COUNT).remove(UNREAD_MESSAGES).remove(ALERT_READ).apply();
    }
}
