/*
 * Answers at once with the event's about_text element, read through BaseInteractor, before
 * fetchData returns.
 */
package com.torbevo.about;

import android.content.Context;

import com.torbevo.backend.mvp.BaseInteractor;

public class AboutInteractor extends BaseInteractor implements AboutContract.Interactor {

  @Override
  public void fetchData(Context context, AboutContract.OnInteractor listener) {
    listener.setDescription(getEventElement(context, "about_text"));
  }
}
