/*
 * Shows a post's comments and posts new ones. setUp fills CommentAdapter from the post passed in
 * the bundle. The send button checks login, empty text, hidden account and network, in that order,
 * before calling addComment. On a "1" result, onCommentAdded appends a comment built from the
 * stored attendee. It writes the whole list as JSON to the DAO "comments" column, which the detail
 * fragment reads back in onActivityResult.
 */
package com.torbevo.messageboard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.ClickHandler;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.MessageBoardDao;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MessageBoardData;
import com.torbevo.prefs.Preferences;

import java.util.List;

public class MessageCommentActivity extends BaseActivity<MessageBoardPresenter>
  implements View.OnClickListener, MessageBoardContract.View {

  private Toolbar toolbar;
  private RecyclerView recyclerView;
  private TextView sendText;
  private ImageButton sendBtn;
  MessageBoardData data;
  private String comment;
  CommentAdapter adapter;
  private TextView emptyView;
  private int position = 0;

  @Override
  public String[] getScreenName() {
    return new String[0];
  }

  @Override
  public int getLayout() {
    return R.layout.layout_comment;
  }

  @Override
  public void initViews() {
    toolbar = findViewById(R.id.toolbar);
    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    sendText = findViewById(R.id.sendtext);
    sendBtn = findViewById(R.id.sendBtn);
    emptyView = findViewById(R.id.emptyView);
    sendBtn.setOnClickListener(this);
    sendText.setHint(getLocale("POST_YOUR_MESSAGE"));
  }

  @Override
  public void setUp() {
    setToolbar(getLocale("COMMENTED_BY"), true);
    if (getBundle() != null) {
      data = (MessageBoardData) getBundle().getSerializable("data");
      adapter = new CommentAdapter(this);
      adapter.addAll(data.comments);
      recyclerView.setAdapter(adapter);

    }
    // Scrolls toward the end of the list so the newest comments are in view.
    recyclerView.smoothScrollToPosition(data.comments.size());
  }

  @Override
  public MessageBoardPresenter setPresenter() {
    return new MessageBoardPresenter(this);
  }

  @Override
  public void setThemeColors() {
    viewsColorList.add(toolbar);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.sendBtn) {
      if (Preferences.getInstances(this).getAttendeeId() == null) {
        askForLogin();
      } else {
        // Whitespace-only text counts as empty, but the text actually sent is not trimmed.
        if (sendText.getText().toString().trim().equalsIgnoreCase("")) {
          showToast(getLocale("EMPTY_COMMENT"));
        } else {
          if (Utility.isAttendeeHidden(this))
            Toast.makeText(this, getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"), Toast.LENGTH_SHORT).show();
          else {
            if (Utility.hasNetwork(this)) {
              getPresenter().addComment(this, data.id, sendText.getText().toString());
              // Kept so onCommentAdded can build the local comment from the same text that was
              // sent.
              comment = sendText.getText().toString();
            } else {
              Toast.makeText(this, getLocale("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
            }

          }
        }
      }

    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  public void onCommentAdded(String result) {
    // Only "1" counts as success; any other result leaves the input and the list unchanged.
    if (result.equalsIgnoreCase("1")) {
      sendText.setText("");
      AttendeeData data = (AttendeeData) Utility.getObj(Preferences.getInstances(this).getUserInfo(), AttendeeData.class);
      MessageBoardData.Comment comment = new MessageBoardData.Comment();
      comment.comment = this.comment;
      comment.firstName = data.firstName;
      comment.lastName = data.lastName;
      comment.image = data.image;
      // The created field holds the literal "now" rather than a server timestamp.
      comment.created = "now";
      this.data.comments.add(comment);
      // Persists the full list so the detail fragment and later fetchData calls see the new
      // comment.
      MessageBoardDao.getInstance(this).updateColumn("comments", Utility.toString(this.data.comments), this.data.id);

      adapter.add(comment);
      recyclerView.smoothScrollToPosition(this.data.comments.size());
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onLikeAdded(String string) {

  }

  @Override
  public void showList(List<MessageBoardData> items) {

  }

  /**
   * The positive button opens login with "for" = "comment" and this post, then closes this screen;
   * the negative button does nothing.
   */
  private void askForLogin() {
    ClickHandler positiveHandler = () -> {
      Bundle bundle = new Bundle();
      bundle.putString("from", "message_board_comment");
      bundle.putString("for", "comment");
      bundle.putSerializable("data", data);
      goToNextScreen(LoginActivity.class, bundle);
      finishActivity();
    };
    ClickHandler negativeHandler = () -> {

    };

    CustomDialog dialog = CustomDialog.getDialog(this,
      positiveHandler, negativeHandler);

    dialog.show(getLocale("PLEASE_LOGIN_TO_COMMENT_ON_THIS") + "\nDo you want to Login");

  }
}
