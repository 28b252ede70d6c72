/*
 * Declares the four roles of the About screen. The presenter asks for the description, the
 * interactor fetches it and reports it through OnInteractor, and the view displays it.
 */
package com.torbevo.about;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;

public interface AboutContract {

  interface View extends IBaseView {
    void setDescription(String desc);
  }

  interface Presenter extends IBasePresenter {
    void fetchData(Context context);
  }

  interface OnInteractor extends IBaseOnInteraction {
    void setDescription(String desc);
  }

  interface Interactor extends IBaseInteractor {
    void fetchData(Context context, OnInteractor listener);
  }
}
