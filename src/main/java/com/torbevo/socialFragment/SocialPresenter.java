/*
 * Presenter for the social screen, built on the plain BaseInteractor. Its only work of its own is
 * loading the screen's banners.
 */
package com.torbevo.socialFragment;

import android.content.Context;

import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.mvp.IBaseInteractor;

public class SocialPresenter extends BasePresenter<SocialContract.View, IBaseInteractor> implements SocialContract.Presenter {

    public SocialPresenter(SocialContract.View view) {
        super(view);
    }

    @Override
    public IBaseInteractor setInteractor() {
        return new BaseInteractor();
    }

    // the social section's banners
    @Override
    public void fetchBanners(String id, Context context) {
        // Banners are looked up by a fixed pair, the same pair SocialFragment.setScreenName
        // returns, and the id argument plays no part.
        handleBanner(new String[]{"SOCIAL_VIEW", "social"}, context);
    }
}
