/*
 * Forwards the About screen's fetch request to AboutInteractor and relays the description it
 * produces back to the view, passing itself as the interactor's callback.
 */
package com.torbevo.about;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;

public class AboutPresenter extends BasePresenter<AboutContract.View, AboutContract.Interactor> implements AboutContract.Presenter,
    AboutContract.OnInteractor {

  public AboutPresenter(AboutContract.View view) {
    super(view);
  }

  @Override
  public void fetchData(Context context) {
    getInteractor().fetchData(context, this);
  }

  @Override
  public AboutContract.Interactor setInteractor() {
    return new AboutInteractor();
  }

  @Override
  public void setDescription(String desc) {
    // Skips the update when getView() returns null, so no text is pushed to a missing view.
    if (getView() != null)
      getView().setDescription(desc);
  }

}
