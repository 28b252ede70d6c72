/*
 * Declares the MVP contract for login. The presenter passes email and password to the interactor,
 * which reports success through onSuccessfulLogin. The View offers field error setters, navigation
 * targets and access to its launch arguments.
 */
package com.torbevo.login;

import android.content.Context;
import android.os.Bundle;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;

public interface LoginContract {

    interface View extends IBaseView {
        void successfulLogin();

        void onEmailError(String error);

        void onPasswordError(String error);

        void goToGridHome();

        /**
         * Gives the presenter the fragment's arguments, from which LoginFragment reads the "from"
         * key.
         */
        Bundle getBundle();

        void finishLoginActivity();

        void fromSession(String url);
    }

    interface Presenter extends IBasePresenter {
        void doLogin(String email, String password, Context context);
    }

    interface OnInteraction extends IBaseOnInteraction {
        void onSuccessfulLogin();
    }

    interface Interactor extends IBaseInteractor {
        void doLogin(String email, String password, Context context, OnInteraction listener);
    }
}
