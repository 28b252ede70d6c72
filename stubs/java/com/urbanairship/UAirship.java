// Stand-in for Urban Airship's UAirship (push service, not rebuilt): hands out the install's channel id.
package com.urbanairship;

import android.content.Context;

public class UAirship {

    private static UAirship instance;
    private final PushManager pushManager = new PushManager();

    public static synchronized UAirship shared() {
        if (instance == null)
            instance = new UAirship();
        return instance;
    }

    public static void takeOff(Context context) {
        shared().pushManager.context = context.getApplicationContext();
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
