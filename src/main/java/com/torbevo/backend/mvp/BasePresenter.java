/*
 * Base presenter that ties a view to an interactor. The constructor stores the view and asks the
 * subclass for its interactor through setInteractor, and most queries simply delegate to it. The
 * presenter also acts as the interactor's callback, so banners, messages and progress changes flow
 * back to the view. After destroyView clears the view, every view-facing callback checks for null
 * and drops late results.
 */
package com.torbevo.backend.mvp;

import android.content.Context;

import com.torbevo.data.AdData;
import com.torbevo.data.AttendeeData;

import java.util.List;

public abstract class BasePresenter<V extends IBaseView, I extends IBaseInteractor> implements IBasePresenter, IBaseOnInteraction {
    private V view;
    private I interactor;

    public BasePresenter(V view) {
        this.view = view;
        // setInteractor runs inside the superclass constructor, before subclass fields are
        // initialised, so implementations must not depend on their own instance fields.
        interactor = setInteractor();
    }

    @Override
    public void handleReportsAndBanner(String[] data, Context context) {
        // Passing this lets the interactor reply through onShowBanner.
        getInteractor().handleReportsAndBanner(data, context, this);
    }

    public void handleBanner(String[] data, Context context) {
        getInteractor().handleBanner(data, context, this);
    }

    @Override
    public void showBanner(String position, Context context) {
    }

    @Override
    public boolean isLoginRequired(Context context) {
        return getInteractor().isLoginRequired(context);
    }

    protected V getView() {
        return view;
    }

    protected I getInteractor() {
        return interactor;
    }

    public abstract I setInteractor();

    @Override
    public void showMessage(String message, int type) {
        // Progress is hidden before the failure is shown, so an error also ends any loading
        // indicator. The type value, for example IBaseView.SHOW_ALERT or SHOW_TOAST, is passed on
        // unchanged.
        if (view != null) {
            view.hideProgress();
            view.onFailure(message, type);
        }
    }

    @Override
    public void onShowBanner(List<AdData> list) {
        if (view != null)
            view.showBanner(list);
    }

    @Override
    public String getEventElement(Context context, String value) {
        return getInteractor().getEventElement(context, value);
    }

    @Override
    public boolean isLogin(Context context) {
        return getInteractor().islogin(context);
    }

    @Override
    public boolean isMenuEnabled(Context context, String key) {
        return getInteractor().isMenuEnabled(context, key);
    }

    @Override
    public void hideProgress() {
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void showProgress(String message) {
        if (view != null) {
            view.showProgress(message);
        }
    }

    @Override
    public boolean isFirstName(Context context) {
        return getInteractor().isFirstName(context);
    }

    @Override
    public AttendeeData getAttendeeFromPref(Context context) {
        return getInteractor().getAttendeeInfo(context);
    }

    @Override
    public boolean isTrackPresent(Context context) {
        return getInteractor().isTrackPresent(context);
    }

    @Override
    public void showNoDataAvailable(String message) {
        if (view != null)
            view.showEmptyView(message);
    }

    @Override
    public void destroyView() {
        // Afterwards view callbacks do nothing, but the interactor stays set, so delegated queries
        // still work.
        view = null;
    }

    @Override
    public String getLocale(Context context, String key) {
        return getInteractor().getLocale(context, key);
    }
}
