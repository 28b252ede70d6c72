// Stand-in for Urban Airship's PushManager (push service, not rebuilt): the channel id is a random UUID made once
// per install and kept in the app's SharedPreferences (null until UAirship.takeOff has given a context).
package com.urbanairship;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "urbanairship", KEY_CHANNEL_ID = "channel_id";
    Context context;

    PushManager() {
    }

    public String getChannelId() {
        if (context == null)
            return null;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channelId = prefs.getString(KEY_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CHANNEL_ID, channelId).apply();
        }
        return channelId;
    }
}
