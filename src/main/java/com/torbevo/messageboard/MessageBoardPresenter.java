/*
 * Presenter shared by the list, detail and comment screens. Each request shows a localized wait
 * message, then hands off to MessageBoardInteractor with this presenter as its callback. Results
 * come back through showList, onCommentAdded and onLikeAdded, which pass them to the view.
 */
package com.torbevo.messageboard;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.MessageBoardData;

import java.util.List;

public class MessageBoardPresenter extends BasePresenter<MessageBoardContract.View, MessageBoardContract.Interactor>
  implements MessageBoardContract.Presenter, MessageBoardContract.OnInteractor {
  public MessageBoardPresenter(MessageBoardContract.View view) {
    super(view);
  }

  @Override
  public MessageBoardContract.Interactor setInteractor() {
    return new MessageBoardInteractor();
  }

  @Override
  public void fetchList(Context context) {
    getView().showProgress(getLocale(context, "PLEASE_WAIT"));
    getInteractor().fetchList(context, this);
  }

  @Override
  public void addLike(Context context, String id, String flag) {
    showProgress(getLocale(context, "PLEASE_WAIT"));
    getInteractor().addLike(context, id, flag, this);
  }

  @Override
  public void addComment(Context context, String id, String text) {
    showProgress(getLocale(context, "PLEASE_WAIT"));
    getInteractor().addComment(context, id, text, this);
  }

  @Override
  public void showList(List<MessageBoardData> items) {
    // Checks that a view is present before hiding progress and handing over the list; the two
    // methods below forward without this check.
    if (getView() != null) {
      getView().hideProgress();
      getView().showList(items);
    }
  }

  @Override
  public void onCommentAdded(String result) {
    getView().onCommentAdded(result);
  }

  @Override
  public void onLikeAdded(String action) {
    getView().onLikeAdded(action);
  }


}
