/*
 * Callbacks an interactor uses to return results to its presenter: banners, messages, progress and
 * empty results.
 */
package com.torbevo.backend.mvp;

import com.torbevo.data.AdData;

import java.util.List;

public interface IBaseOnInteraction {
    void showMessage(String message, int type);

    void onShowBanner(List<AdData> list);

    void hideProgress();

    void showProgress(String message);

    void showNoDataAvailable(String message);
}
