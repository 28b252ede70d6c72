package com.torbevo.backend.social;

import android.app.Activity;

/**
 * Shares through the Facebook app when it is installed.
 */
public class Facebook implements SocialNetwork {
    private final Activity activity;

    // the share intent is synchronous, so the progress handle has nothing to report
    public Facebook(Activity activity, progressHandle progress) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getPackageName() {
        // SocialMedia uses this as the target package of its share intent.
        return "com.facebook.katana";
    }

    public interface progressHandle {
        void showProgress();

        void hideProgress();
    }
}
