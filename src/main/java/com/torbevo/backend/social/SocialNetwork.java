package com.torbevo.backend.social;

import android.app.Activity;

// a network that posts are shared to through its app's share intent
public interface SocialNetwork {
    /**
     * Share intents are started from this activity.
     */
    Activity getActivity();

    String getPackageName();
}
