/*
 * Presenter for the venue map list. fetchList passes the context and this presenter, as the
 * callback, to the VMInteractor built in setInteractor, and the interactor's showList result goes
 * straight to the view.
 */
package com.torbevo.maps;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.Link;

import java.util.List;

public class VMPresenter extends BasePresenter<VMContract.View, VMContract.Interactor>
    implements VMContract.Presenter, VMContract.OnInteractor {

  public VMPresenter(VMContract.View view) {
    super(view);
  }

  @Override public void fetchList(Context context) {
    getInteractor().fetchList(context, this);
  }

  @Override public void fetchListFromServer(Context context) {

  }

  @Override public VMContract.Interactor setInteractor() {
    return new VMInteractor();
  }

  @Override public void showList(List<Link> links) {
    getView().showList(links);
  }

}
