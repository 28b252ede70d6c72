/*
 * Declares the social screen's view, which adds nothing to the base view, and a presenter whose
 * one extra operation loads banners.
 */
package com.torbevo.socialFragment;

import android.content.Context;

import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;

public interface SocialContract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
        void fetchBanners(String id, Context context);
    }
}
