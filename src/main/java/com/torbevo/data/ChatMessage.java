/*
 * Chat message model with no @SerializedName, so any mapping by name uses the fields as written,
 * such as aps and pn_gcm.
 */
package com.torbevo.data;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    public String message;
    public String publisher;
    public String receiver;
    public String channel;
    /**
     * ChatMainInteractor overwrites this with the PubNub timetoken.
     */
    public long timestamp;
    public APS aps;
    public GCM pn_gcm;

    public static class APS implements Serializable {
        public String alert;
        public String channel_id;
    }

    public static class GCM implements Serializable {
        public Data data;

        public static class Data implements Serializable {
            public String channel;
            public String message;
            public String publisher;
            public String receiver;
        }
    }
}
