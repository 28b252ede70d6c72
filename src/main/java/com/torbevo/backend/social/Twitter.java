/*
 * Lets SocialMedia share through the Twitter app by supplying the activity to launch from and the
 * package the share intent targets.
 */
package com.torbevo.backend.social;

import android.app.Activity;

public class Twitter implements SocialNetwork {
    private final Activity activity;

    public Twitter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getPackageName() {
        return "com.twitter.android";
    }
}
