/*
 * Shows one message board post with its heading, optional image and text, and lets the user toggle
 * a like, open the list of likers, or open the comment screen. The post's local MessageBoardDao
 * row holds two values this screen reads back. "current_user_liked" is "y", "n", or empty before
 * it is first set. "totalLikes" is a decimal string. updateLikeUnlike draws both. A like goes out
 * through the presenter's addLike, and its result comes back to onLikeAdded, which updates the DAO
 * and the in-memory likes list.
 */
package com.torbevo.messageboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.ClickHandler;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.MessageBoardDao;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MessageBoardData;
import com.torbevo.prefs.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class MessageBoardDetailsFragment extends BaseFragment<MessageBoardPresenter>
  implements View.OnClickListener, MessageBoardContract.View {
  /**
   * Request code matched in onActivityResult so the comment count is reloaded when the comment
   * screen returns.
   */
  private static final int REQUEST_FOR_COMMENT = 2;
  private TextView title;
  private TextView desc;
  private ImageView descImage;
  private Toolbar toolbar;
  private AppBarLayout appBarLayout;
  private ImageButton likeButton;
  private TextView likeCount;
  private TextView commentCount;
  private MessageBoardData data;
  /**
   * Cached copy of the DAO's "current_user_liked" value, used to pick the flag sent to addLike.
   * The initial " " is not "y", so a tap before any refresh sends "1".
   */
  private String isUserLike = " ";

  @Override
  public int getLayout() {
    return R.layout.activity_message_board;
  }

  @Override
  public void setThemeColors() {
    viewsColorList.add(toolbar);
  }

  @Override
  public void initViews(View view) {
    title = view.findViewById(R.id.title);
    desc = view.findViewById(R.id.desc_text);
    descImage = view.findViewById(R.id.message_image);
    toolbar = view.findViewById(R.id.toolbar);
    appBarLayout = view.findViewById(R.id.appBar);
    likeButton = view.findViewById(R.id.likeImage);
    likeCount = view.findViewById(R.id.likeTxt);
    commentCount = view.findViewById(R.id.comment);
  }

  @Override
  public void setUp() {


    if (getArguments() != null) {
      // "for" = "like" is what askForLogin puts in the login bundle, so this branch resumes a like
      // the user started before logging in.
      if (getArguments().getString("for", " ").equalsIgnoreCase("like")) {

        data = (MessageBoardData) getArguments().getSerializable("data");
        // Marks the post as liked locally if the current attendee is already in its likes. The
        // toggle below then unlikes rather than liking a second time.
        for (int i = 0; i < data.likes.size(); i++) {
          if (data.likes.get(i).attendeeId.equalsIgnoreCase(
            Preferences.getInstances(getContext()).getAttendeeId())) {
            MessageBoardDao.getInstance(getContext()).updateColumn("current_user_liked", "y", data.id);
            break;
          }
        }
        isUserLike = MessageBoardDao.getInstance(getContext()).getValue("current_user_liked", data.id);

        // Sends "0" (unlike) when the stored value is "y", otherwise "1" (like); the outcome
        // arrives in onLikeAdded.
        getPresenter().addLike(getContext(), data.id, isUserLike.equalsIgnoreCase("y") ? "0" : "1");
      } else {
        data = (MessageBoardData) getArguments().getSerializable("data");
      }
    }

    title.setText(data.heading);

    if (!data.imageUrl.equalsIgnoreCase("") && !data.imageUrl.isEmpty()) {
      ImageLoader.getInstance().displayImage(data.imageUrl, descImage);
    } else {
      descImage.setVisibility(View.GONE);
    }

    desc.setText(data.message);
    toolbar.setVisibility(View.GONE);
    appBarLayout.setVisibility(View.GONE);
    commentCount.setText(getLocale("COMMENTS") + " " + data.comments.size());
    // Seeds "current_user_liked" only when the DAO has no value yet. A "y" or "n" stored by an
    // earlier toggle wins over the likes list carried in the arguments.
    String user_liked = MessageBoardDao.getInstance(getContext()).getValue("current_user_liked", data.id);

    if (user_liked.equalsIgnoreCase("")) {

      for (int i = 0; i < data.likes.size(); i++) {

        if (data.likes.get(i).attendeeId.equalsIgnoreCase(
          Preferences.getInstances(getContext()).getAttendeeId())) {
          MessageBoardDao.getInstance(getContext()).updateColumn("current_user_liked", "y", data.id);
          break;
        }
      }
    }
    // Seeds totalLikes from the likes list size only once; after that, onLikeAdded adjusts it. For
    // example, a post with 4 likes and an empty stored value stores "4".
    String totalLikes = MessageBoardDao.getInstance(getContext()).getValue("totalLikes", data.id);
    if (totalLikes.equalsIgnoreCase(""))
      MessageBoardDao.getInstance(getContext()).updateColumn("totalLikes", String.valueOf(data.likes.size()), data.id);

    // Icon and count are drawn from the DAO values written just above, and only then are the click
    // handlers attached.
    updateLikeUnlike();
    likeCount.setOnClickListener(this);
    commentCount.setOnClickListener(this);
    likeButton.setOnClickListener(this);

  }

  @Override
  public MessageBoardPresenter setPresenter() {
    return new MessageBoardPresenter(this);
  }

  @Override
  public void onCommentAdded(String result) {

  }

  @Override
  public void showList(List<MessageBoardData> items) {

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.likeTxt:
        Bundle bundle = new Bundle();
        // The likers screen gets the in-memory post, whose likes list onLikeAdded keeps in step
        // with each toggle.
        bundle.putSerializable("data", data);
        goToNextScreen(MessageLikersActivity.class, bundle);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        break;
      case R.id.comment:
        Bundle bundle1 = new Bundle();
        // The comment screen gets the post re-read from the DAO, so comments saved there earlier
        // are included.
        MessageBoardData messageBoardData = MessageBoardDao.getInstance(getContext()).fetchData(data.id);
        bundle1.putSerializable("data", messageBoardData);
        Intent i = new Intent(getActivity(), MessageCommentActivity.class);
        i.putExtras(bundle1);
        startActivityForResult(i, REQUEST_FOR_COMMENT);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        break;
      case R.id.likeImage:
        // Checks run in order: network, then login, then hidden account. The toggle is sent only
        // when all three pass.
        if (Utility.hasNetwork(getContext())) {
          if (Preferences.getInstances(getContext()).getAttendeeId() == null) {
            askForLogin();
          } else {
            if (Utility.isAttendeeHidden(getContext()))
              Toast.makeText(getContext(), getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"), Toast.LENGTH_SHORT).show();
            else
              getPresenter().addLike(getContext(), data.id, isUserLike.equalsIgnoreCase("y") ? "0" : "1");
          }
        } else {
          showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_FOR_COMMENT) {

      // Rebuilds the comment list from the JSON the comment screen wrote to the DAO "comments"
      // column. The TypeToken carries the generic list type for decoding. This runs for any result
      // code from that request.
      this.data.comments = (List<MessageBoardData.Comment>) Utility.getObj(MessageBoardDao.getInstance(getContext())
          .getValue("comments", this.data.id),
        new TypeToken<List<MessageBoardData.Comment>>() {


        }.getType());
      // If the stored value does not yield a list, the shown count is left as it was.
      if (this.data.comments != null)
        commentCount.setText(getLocale("COMMENTS") + " " + this.data.comments.size());
    }
  }

  @Override
  public void onLikeAdded(String action) {
    // The like entry is built from the logged-in attendee, stored in preferences as JSON.
    AttendeeData attendee = ((AttendeeData) Utility.getObj(Preferences.getInstances(getContext()).getUserInfo(), AttendeeData.class));
    MessageBoardData.Like like = new MessageBoardData.Like();
    // "0" is the flag sent for unliking, so this branch reverses the current user's like.
    if (action.equalsIgnoreCase("0")) {
      like.firstName = attendee.firstName;
      like.lastName = attendee.lastName;
      like.company = attendee.company;
      like.title = attendee.title;
      like.image = attendee.image;
      like.attendeeId = attendee.attendeeId;
      // Uses an explicit iterator so entries can be removed during the loop; every entry with this
      // attendee id is removed, not only the first.
      Iterator i = data.likes.iterator();
      while (i.hasNext()) {

        if (((MessageBoardData.Like) i.next()).attendeeId.equals(attendee.attendeeId)) {
          i.remove();
        }
      }
      MessageBoardDao.getInstance(getContext()).updateColumn("current_user_liked", "n", data.id);
      String totalLikes = MessageBoardDao.getInstance(getContext()).getValue("totalLikes", data.id);
      // totalLikes must hold an integer string, which setUp seeds; for example, "3" is stored back
      // as "2".
      int value = Integer.parseInt(totalLikes);
      value--;
      MessageBoardDao.getInstance(getContext()).updateColumn("totalLikes", value + "", data.id);
      updateLikeUnlike();
    } else {
      // Like branch: stores "y", raises the count (for example "3" to "4"), redraws, then appends
      // the attendee so the likers screen includes them.
      MessageBoardDao.getInstance(getContext()).updateColumn("current_user_liked", "y", data.id);
      String totalLikes = MessageBoardDao.getInstance(getContext()).getValue("totalLikes", data.id);
      int value = Integer.parseInt(totalLikes);
      value++;
      MessageBoardDao.getInstance(getContext()).updateColumn("totalLikes", value + "", data.id);
      updateLikeUnlike();
      like.firstName = attendee.firstName;
      like.lastName = attendee.lastName;
      like.company = attendee.company;
      like.title = attendee.title;
      like.image = attendee.image;
      like.attendeeId = attendee.attendeeId;
      data.likes.add(like);
    }

  }

  /**
   * Syncs isUserLike from the DAO and redraws icon and count; called after every change to the
   * like state.
   */
  private void updateLikeUnlike() {
    isUserLike = MessageBoardDao.getInstance(getContext()).getValue("current_user_liked", data.id);
    likeButton.setImageResource(isUserLike.equalsIgnoreCase("y") ?
      R.drawable.like : R.drawable.unlike);

    // The stored count string is shown as is, after a fixed "Likes " label that does not go
    // through getLocale.
    likeCount.setText("Likes " + MessageBoardDao.getInstance(getContext()).getValue("totalLikes", data.id));
  }

  /**
   * The positive button opens login with "for" = "like" and this post, which setUp's like branch
   * reads on the way back; the negative button does nothing.
   */
  private void askForLogin() {
    ClickHandler positiveHandler = () -> {
      Bundle bundle = new Bundle();
      bundle.putString("from", "message_board_activity");
      bundle.putString("for", "like");
      bundle.putSerializable("data", data);
      goToNextScreen(LoginActivity.class, bundle);
    };
    ClickHandler negativeHandler = () -> {

    };

    CustomDialog dialog = CustomDialog.getDialog(getContext(),
      positiveHandler, negativeHandler);
    dialog.show(getLocale("PLEASE_LOGIN_TO_LIKE_THIS") + "\nDo you want to Login");
  }
}
