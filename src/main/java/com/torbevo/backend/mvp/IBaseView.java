/*
 * Contract each screen implements so a presenter can drive it, covering progress, messages,
 * toolbar, navigation, fragments, background services and banners.
 */
package com.torbevo.backend.mvp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torbevo.data.AdData;

import java.util.List;

public interface IBaseView {

    /**
     * These two constants are the values for onFailure's type argument and choose between an alert
     * and a toast. BasePresenter.showMessage forwards the type unchanged.
     */
    int SHOW_ALERT = 0;

    int SHOW_TOAST = 1;

    void showProgress(String message);

    void hideProgress();

    void setToolbar();

    void setToolbar(String barText);

    void setToolbar(String barText, boolean showHome);

    void showAlert(String message);

    void goToNextScreen(Class<?> nextIntent, Bundle bundle);

    void showToast(String message);

    void onFailure(String failureReason, int type);

    void showBanner(List<AdData> list);

    void setLocaleTexts();

    void startDataService(Bundle data);

    void startDataService();

    void startPubNubService();

    void stopPubNubService();

    void loadFragment(Fragment fragment, Bundle bundle, String tag);

    void finishActivity();

    void hideKeyboard();

    void bringActivityToFront(Class<?> activityClass, Bundle extras);

    void switchEvent();

    void invalidateMenu();

    void goToNextScreen(Class<?> nextIntent, Bundle bundle, int requestCode);

    void activityResponse(int resultCode, Bundle data);

    void showEmptyView(String errorMsg);
}
