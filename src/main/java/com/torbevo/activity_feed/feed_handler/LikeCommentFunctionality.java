/*
 * Binds one feed item's like and comment row: it fills the like label, comment label and like icon
 * from an AFData record, and routes taps on those three views to the likers list, the comment
 * screen or a like toggle. A like tap first flips currentUserLiked locally, redraws and disables
 * clicks, then sends LikeAPI. likeResponse then either commits the change to likerArray,
 * likesCount, the feed_table row and FeedWatcher, or flips the flag back, and on both paths
 * re-enables clicks. setData must run before any click, since the handlers read the context and
 * data it stores.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.IntStream;
import com.annimon.stream.OptionalInt;
import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.activity_feed.FeedWatcher;
import com.torbevo.activity_feed.likers.LikersListActivity;
import com.torbevo.backend.apis.activity_feed.AFStatus;
import com.torbevo.backend.apis.activity_feed.LikeAPI;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.IAPIResponse;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.db.dao.FeedDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.AFData;
import com.torbevo.exhibitor.ExhibitorDetailActivity;
import com.torbevo.photogallery.PhotoGalleryDetail;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.SessionDetailActivity;
import com.torbevo.speaker.SpeakerDetailActivity;

public class LikeCommentFunctionality implements View.OnClickListener {
    private Context context;
    private AFData data;
    private TextView txtLike, txtComment;
    private ImageButton likeBtn;
    private int position;
    private boolean isFromPhotogallery = false;
    private ProgressBar progressBar;
    /**
     * Optional host callback, given true when a like request starts outside the four detail
     * screens and false when the response arrives; null when the single-argument constructor was
     * used.
     */
    FeedAdapter.LikeFeed likeFeed;


    /**
     * Looks up the three child views once; no listener is attached until setData runs.
     */
    public LikeCommentFunctionality(LinearLayout view) {
        txtLike = view.findViewById(R.id.likeTxt);
        txtComment = view.findViewById(R.id.comment);
        likeBtn = view.findViewById(R.id.likeImage);

    }

    public LikeCommentFunctionality(LinearLayout view, FeedAdapter.LikeFeed likeFeed) {
        this(view);
        this.likeFeed = likeFeed;
    }

    /**
     * Rebinds this holder to another item; isFromPhotogallery keeps whatever value an earlier call
     * left, because only the four-argument form sets it.
     */
    public void setData(Context context, AFData data, int position) {
        this.position = position;
        this.context = context;
        this.data = data;
        setUI();
        registerClicks(true);
    }

    public void setData(Context context, AFData data, int position, boolean isFromPhotogallery) {
        this.position = position;
        this.isFromPhotogallery = isFromPhotogallery;
        this.context = context;
        this.data = data;
        setUI();
        registerClicks(true);
    }

    /**
     * Each label is the localized word plus the raw count, e.g. likesCount 3 gives the LIKES text
     * followed by " 3"; the icon shows liked only when currentUserLiked is exactly 1.
     */
    private void setUI() {
        txtLike.setText(getLikeText()+" "+data.likesCount);
        txtComment.setText(getCommentText()+" "+data.commentsCount);
        likeBtn.setImageResource(data.currentUserLiked == 1 ? R.drawable.like : R.drawable.unlike);
    }

    private String getLikeText() {
        return LocaleDAO.getInstance(context).getValue("LIKES");
    }

    private String getCommentText() {
        return LocaleDAO.getInstance(context).getValue("COMMENTS");
    }

    /**
     * Passing false clears all three listeners, so taps are ignored while a like request is in
     * flight.
     */
    private void registerClicks(boolean flag) {
        txtLike.setOnClickListener(flag ? this : null);
        txtComment.setOnClickListener(flag ? this : null);
        likeBtn.setOnClickListener(flag ? this : null);
    }

    /**
     * Checks run in order: an attendee id exists, the account is not hidden, a network is
     * available; only when all pass is the API hit, otherwise a localized toast names the failed
     * check.
     */
    private void doLike() {
        if (Preferences.getInstances(context).getAttendeeId() != null) {

            if (Utility.isAttendeeHidden(context)) {
                Toast.makeText(context, LocaleDAO.getInstance(context).getValue("PLEASE_UNHIDE_YOUR_ACCOUNT"), Toast.LENGTH_SHORT).show();
            } else {
                if (Utility.hasNetwork(context)) {
                    hitLikeAPI();

                } else {
                    Toast.makeText(context, LocaleDAO.getInstance(context).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ((BaseActivity) context).showToast(LocaleDAO.getInstance(context).getValue("YOU_ARE_NOT_LOG_IN"));
        }
    }

    /**
     * Passes the whole item and its list position; the likers screen builds its list from
     * data.likerArray.
     */
    private void goToLikeScreen() {
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        b.putInt("position", position);
        ((BaseActivity) context).goToNextScreen(LikersListActivity.class, b);
    }

    private void doComment() {
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        b.putInt("position", position);
        b.putBoolean("isFromPhotoGallery",isFromPhotogallery);
        ((BaseActivity) context).goToNextScreen(CommentActivity.class, b);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; any other id does nothing.
        switch (view.getId()) {
            case R.id.likeTxt:
                goToLikeScreen();
                break;
            case R.id.comment:
                doComment();
                break;
            case R.id.likeImage:
                doLike();
                break;
        }
    }


    /**
     * Runs when the server replies. hitLikeAPI has already flipped currentUserLiked, so 1 here
     * means the user just liked: the attendee id is appended and the count rises, e.g. 4 becomes
     * 5; 0 means an unlike, so the first matching id is removed and the count drops by 1.
     */
    IAPIResponse<AFStatus> likeResponse = (ApiResponse<AFStatus> response) -> {
        // Success needs both the transport flag and a status of exactly "success" or "Success",
        // since matches tests the whole string.
        if (response.isSuccess && response.response.status.matches("success|Success")) {
            if (data.currentUserLiked == 1) {
                data.activityId = response.response.activityId;
                data.likerArray.add(Preferences.getInstances(context).getAttendeeId());
                data.likesCount = data.likesCount + 1;
            } else {
                OptionalInt indexOpt = IntStream.range(0, data.likerArray.size())
                        .filter(i -> data.likerArray.get(i).
                                equals(Preferences.getInstances(context).getAttendeeId()))
                        .findFirst();
                // getAsInt yields an int, so this calls List.remove by index rather than by equal
                // element.
                data.likerArray.remove(indexOpt.getAsInt());
                data.likesCount = data.likesCount - 1;
            }
            setUI();
            // Stores the new counts and liker list in the local feed table, then reports the like
            // to FeedWatcher.
            FeedDAO.getInstance(context).updateFeed(data, "feed_table");
            FeedWatcher.getInstance().onFeedLike(data);
            if (likeFeed != null)
                likeFeed.likeFeed(false);
        } else {
            // request failed: undo the optimistic toggle
            toggleLikeVariable();
            setUI();
            if (likeFeed != null)
                likeFeed.likeFeed(false);
        }
        // Re-enabled on both paths, ending the lock taken in hitLikeAPI.
        registerClicks(true);
    };

    /**
     * The progress dialog on the four detail screens, or the likeFeed true signal elsewhere,
     * happens only when likeFeed is set, while onCompleted hides the dialog on those screens
     * regardless.
     */
    private void hitLikeAPI() {
        if (likeFeed != null) {
            if (context instanceof PhotoGalleryDetail ||
                    context instanceof ExhibitorDetailActivity ||
                    context instanceof SpeakerDetailActivity ||
                    context instanceof SessionDetailActivity)
                ((BaseActivity) context).showProgress(LocaleDAO.getInstance(context).getValue("PLEASE_WAIT"));
            else
                likeFeed.likeFeed(true);
        }
        // Locks clicks, then flips the flag and redraws before the request so the icon changes at
        // once; likeResponse reads the flipped value to tell a like from an unlike.
        registerClicks(false);
        toggleLikeVariable();
        setUI();
        LikeAPI likeAPI = new LikeAPI(context) {
            @Override
            public void onCompleted(ApiResponse<AFStatus> response) {
                super.onCompleted(response);
                if (LikeCommentFunctionality.this.context instanceof PhotoGalleryDetail||
                        LikeCommentFunctionality.this.context instanceof  ExhibitorDetailActivity ||
                        LikeCommentFunctionality.this.context instanceof SpeakerDetailActivity ||
                        LikeCommentFunctionality.this.context instanceof SessionDetailActivity)
                    ((BaseActivity) LikeCommentFunctionality.this.context).hideProgress();
            }
        };
        likeAPI.setListener(likeResponse);
        // The item sent is the one whose flag was already flipped above.
        likeAPI.hit(data);
    }

    /**
     * 0 becomes 1 and any other value becomes 0.
     */
    private void toggleLikeVariable() {
        data.currentUserLiked = data.currentUserLiked == 0 ? 1 : 0;
    }


}
