/*
 * Holds fixed endpoints and names, plus static fields that other code fills at run time, such as
 * the event, device and push ids and the event colour.
 */
package com.torbevo.Utils;

public class Constants {

    /**
     * Both URLs read the ccap.backend system property and fall back to their own default when it
     * is unset.
     */
    public static final String BACKEND_URL = System.getProperty("ccap.backend", "https://backend.example/conf/v1/main");
    public static final String GRAPHICS_URL = System.getProperty("ccap.backend", "https://conf.example/conf/v1/main");
    /** PubNub origin (host:port) reached without TLS; unset, the client uses PubNub's own origin over TLS. */
    public static final String PUBNUB_ORIGIN = System.getProperty("ccap.pubnub");
    public static final String CHANNEL_NAME = "CCAP Events";

    public static String EVENT_ID = "";
    public static String DEVICE_ID = "";
    public static String DEVICE_TOKEN;

    public static class EventResource {
        public static String eventColor;
    }

    public static class AttendeeData {
        public static final String ATTENDEE_LOGIN = "attendee_login";
    }

    public static class PubNubKeys {
        public static String Subscribe_Key;
        public static String Publish_Key;
    }
}
