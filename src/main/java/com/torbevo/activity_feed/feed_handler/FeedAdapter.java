/*
 * Shows activity feed posts in one row layout whose contents vary by post type: image posts,
 * tagged session, speaker or exhibitor posts, and plain status posts. Each bind fills the author,
 * time, tag line, latest comment and like/comment footer. It also wires the delete button and a
 * tag click that opens the matching detail screen. Deletions and likes go out through the
 * DeleteFeed and LikeFeed listeners the host registers. replaceElement merges an updated post into
 * the list by activityId, and showPagination turns on a progress footer in the rows.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.core.base.CheckinNextActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.data.AFData;
import com.torbevo.exhibitor.ExhibitorDetailActivity;
import com.torbevo.photogallery.PhotoGalleryFragment;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.SessionDetailActivity;
import com.torbevo.speaker.SpeakerDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FeedAdapter extends BaseRecyclerAdapter<AFData, FeedAdapter.FeedHolder> {

    private static final String TAG = "Feed Adapter";
    /**
     * Called with the post and its adapter index after the user confirms deletion; no call is made
     * while it is unset.
     */
    private DeleteFeed deleteFeedListener;
    /**
     * Read only when a FeedHolder is created, so it must be registered before the list first
     * creates rows.
     */
    private LikeFeed likeFeed;
    private boolean paginationFlag;
    /**
     * When true, replaceElement never inserts a post that it cannot find by activityId.
     */
    private boolean isAllFeed = false;
    /**
     * When true, tagged session, speaker and exhibitor posts show no tag line.
     */
    private boolean noTagDetail = false;

    public interface DeleteFeed {
        void deleteFeed(AFData afData, int index);
    }

    public interface LikeFeed {
        void likeFeed(boolean isLike);
    }

    public FeedAdapter(Context context, boolean isAllFeed) {
        super(context);
        this.isAllFeed = isAllFeed;
    }

    public void registerDeleteListener(DeleteFeed deleteFeedListener) {
        this.deleteFeedListener = deleteFeedListener;
    }

    public void registerLikeListener(LikeFeed likeFeed) {
        this.likeFeed = likeFeed;
    }

    @Override
    public FeedHolder getViewHolder(View v, int viewType) {
        return new FeedHolder(v);
    }

    /**
     * Returns the view type for the type of the post: 1 for images, 2 for tagged
     * sessions, speakers and exhibitors, 0 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        AFData afData = getItem(position);
        // Type matching ignores case, and a null type gives 0.
        if (afData.type != null && (afData.type.equalsIgnoreCase("photo_gallery") || afData.type.equalsIgnoreCase("postimage"))) {
            return 1;
        } else if (afData.type != null && (afData.type.equalsIgnoreCase("session") || afData.type.equalsIgnoreCase("speaker") || afData.type.equalsIgnoreCase("exhibitor"))) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        holder.imageView.setVisibility(View.VISIBLE);
        AFData afData = getItem(position);
        // Starts with the status tag name; the type branches below may replace it.
        setTAG(holder, afData);
        if (getItemViewType(position) == 1) {
            setPostImage(holder, afData);
            // For image posts the tag becomes the gallery label, or is hidden through the empty
            // string. The status tag is restored only when a tagId is set. Example: a postimage
            // with an empty tagId ends with no tag line.
            setTAG(holder, afData.type.equals("photo_gallery") ? "Photo Gallery" : "");
            if (afData.statusData.tagId != null && !afData.statusData.tagId.equals("")) {
                setTAG(holder, afData);
            }
        } else if (getItemViewType(position) == 2) {
            holder.txtStatus.setText("");
            if (!noTagDetail) {
                setTAG(holder, afData.typeName);
            }
        } else {
            setStatus(holder, afData);
        }

        // Delete is offered only on the current attendee's own posts that have an activityId. A
        // status with a non-empty id but no activityId of its own still hides the button.
        if (afData.statusData.attendeeId.equals(Preferences.getInstances(getContext()).getAttendeeId()) && afData.activityId != null) {
            if (afData.statusData.id != null && !afData.statusData.id.equals("") && afData.statusData.activityId == null) {
                holder.deleteBtn.setVisibility(View.GONE);
            } else {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            }
            // The listener is reattached on each bind so that it captures this row's afData and
            // position.
            holder.deleteBtn.setOnClickListener(v -> {
                if (Utility.hasNetwork(getContext())) {
                    CustomDialog.getDialog(LocaleDAO.getInstance(getContext()).getValue("YES"), getContext(),
                            () -> {
                                if (deleteFeedListener != null) {
                                    deleteFeedListener.deleteFeed(afData, position);
                                }
                            }).show(LocaleDAO.getInstance(getContext()).getValue("DO_YOU_WANT_TO_DELETE_THIS_FEED"));
                } else {
                    Toast.makeText(getContext(), LocaleDAO.getInstance(getContext()).getValue("PLEASE_CHECK_INTERNET_CONNECTION"), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }

        Utility.loge("paginationFlag", "" + isPaginationFlag());
        // The flag applies to every bound row, not only the last one.
        if (isPaginationFlag()) {
            holder.progressPaginationContainer.setVisibility(View.VISIBLE);
        } else {
            holder.progressPaginationContainer.setVisibility(View.GONE);
        }

        Utility.setImage(afData.firstName, afData.lastName, afData.profileImage, holder.nameInitials, holder.attendeeImage, false);
        holder.txtAttendeeName.setText(Utility.getAttendeeName((BaseActivity) getContext(), afData.firstName, afData.lastName));

        if (afData.modified != null) {
            holder.txtTime.setText(DateTime.getInstance().timeElapsed(afData.modified));
        }

        // The footer helper is pointed at this post and index on each bind.
        holder.likeCommentFunc.setData(getContext(), afData, position);
        holder.txtTag.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Status and image posts, and posts without a type, link through their status tag;
            // other types link through their own typeId and type. Example: type session with
            // typeId 42 opens SessionDetailActivity with id 42.
            bundle.putString("id", afData.type == null || afData.type.matches("status|postimage") ? afData.statusData.tagId : afData.typeId);
            bundle.putBoolean("isFromFeed", true);

            switch (afData.type == null || afData.type.matches("status|postimage") ? afData.statusData.tagType : afData.type) {

                case "exhibitor":
                    ((BaseActivity) getContext()).goToNextScreen(ExhibitorDetailActivity.class, bundle);
                    break;

                case "session":
                    ((BaseActivity) getContext()).goToNextScreen(SessionDetailActivity.class, bundle);
                    break;

                case "speaker":
                    ((BaseActivity) getContext()).goToNextScreen(SpeakerDetailActivity.class, bundle);

                    break;

                // Opening the gallery needs a stored attendee id; without one only a toast is
                // shown. Types not listed here cause no navigation.
                case "photo_gallery":
                    if (Preferences.getInstances(getContext()).getAttendeeId() == null) {
                        Toast.makeText(getContext(), LocaleDAO.getInstance(getContext()).getValue("YOU_ARE_NOT_LOG_IN"), Toast.LENGTH_SHORT).show();
                    } else {
                        bundle.putSerializable("frag", PhotoGalleryFragment.class);
                        ((BaseActivity) getContext()).goToNextScreen(CheckinNextActivity.class, bundle);
                    }
                    break;
            }
        });

        setFirstComment(holder, afData);
    }

    public void setNoTagForDetail(boolean noTagDetail) {
        this.noTagDetail = noTagDetail;
    }

    /**
     * An image value that starts with http, in any case, is loaded as given; any other non-empty
     * value is appended to a fixed CDN base. An empty value loads nothing. The caption view is
     * hidden when the caption is empty.
     */
    private void setPostImage(FeedHolder holder, AFData afData) {
        holder.imageView.setVisibility(View.VISIBLE);
        if (!afData.statusData.image.equals("")) {
            if (afData.statusData.image.substring(0, 4).equalsIgnoreCase("http")) {
                ImageLoader.getInstance().displayImage(afData.statusData.image, holder.imageView, Utility.getDisplayOptions(false), progressLoading(holder));
            } else {
                ImageLoader.getInstance().displayImage("http://cdn.example/main/" + afData.statusData.image, holder.imageView, Utility.getDisplayOptions(false), progressLoading(holder));
            }
        }
        holder.txtStatus.setText(afData.statusData.caption);
        holder.txtStatus.setVisibility(TextUtils.isEmpty(afData.statusData.caption) ? View.GONE : View.VISIBLE);
    }

    //Shows the progress bar while the image loads
    private ImageLoadingListener progressLoading(FeedHolder feedHolder) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                feedHolder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                feedHolder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded bitmap is also set on the view directly.
                feedHolder.progressBar.setVisibility(View.GONE);
                ((ImageView) view).setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                feedHolder.progressBar.setVisibility(View.GONE);
            }
        };
    }

    private void setStatus(FeedHolder holder, AFData afData) {
        holder.txtStatus.setText(afData.statusData.status);
    }

    //Shows the tag name of the post
    private void setTAG(FeedHolder holder, AFData afData) {
        setTAG(holder, afData.statusData.tagName);
    }

    /**
     * A null or blank name makes the tag INVISIBLE, so it keeps its space in the row, rather than
     * GONE.
     */
    private void setTAG(FeedHolder holder, String string) {
        if (string == null || TextUtils.isEmpty(string.trim())) {
            holder.txtTag.setVisibility(View.INVISIBLE);
            return;
        }

        SpannableString spannableString = new SpannableString(LocaleDAO.getInstance(getContext()).getValue("AT") + " " + string);
        // The first span covers the localized prefix and the second covers the tag name, skipping
        // the space between them. Example: with a two-character prefix and the name Hall the text
        // has 7 characters; black covers 0 to 2 and the theme colour covers 3 to 7.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length() - string.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(((BaseActivity) getContext()).getThemeColor()), spannableString.length() - string.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtTag.setVisibility(View.VISIBLE);
        holder.txtTag.setTextColor(((BaseActivity) getContext()).getThemeColor());
        // Html.fromHtml with a flags argument exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.txtTag.setText(Html.fromHtml(String.valueOf(spannableString), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.txtTag.setText(Html.fromHtml(String.valueOf(spannableString)));
        }

    }

    /**
     * Shows the last entry of the comment list as first name, last name, a colon and the message.
     * The line is hidden when there are no comments.
     */
    private void setFirstComment(FeedHolder holder, AFData afData) {
        if (!afData.getCommentList().isEmpty()) {
            AFData.Comment comment = afData.getCommentList().get(afData.getCommentList().size() - 1);
            holder.txtFirstComment.setVisibility(View.VISIBLE);

            String firstName = comment.firstName, lastName = comment.lastName,
                    commentMessage = comment.getComment();

            holder.txtFirstComment.setText(firstName + " " + lastName + ": " + commentMessage);

        } else {
            holder.txtFirstComment.setVisibility(View.GONE);
        }
    }

    public class FeedHolder extends BaseRecyclerAdapter.BaseViewHolder {
        public SimpleDraweeView attendeeImage;
        public ImageView imageView;
        public TextView nameInitials, txtAttendeeName, txtTag, txtTime, txtFirstComment, txtStatus;
        public LikeCommentFunctionality likeCommentFunc;
        public LinearLayout likeCommentLay;
        public ProgressBar progressBar;
        private final LinearLayout progressPaginationContainer;
        public ImageButton deleteBtn;

        public FeedHolder(View itemView) {
            super(itemView);
            attendeeImage = itemView.findViewById(R.id.attendeeImage);
            nameInitials = itemView.findViewById(R.id.initials_textView);
            txtAttendeeName = itemView.findViewById(R.id.attendeeName);
            txtTag = itemView.findViewById(R.id.tag);
            txtTime = itemView.findViewById(R.id.postTime);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            imageView = itemView.findViewById(R.id.imgFeedUpload);
            txtStatus = itemView.findViewById(R.id.txtCaptionAF);
            txtFirstComment = itemView.findViewById(R.id.txtComment);
            likeCommentLay = itemView.findViewById(R.id.afFooterLay);
            progressPaginationContainer = itemView.findViewById(R.id.progressPaginationContainer);
            // Built with whatever likeFeed holds at this moment; a listener registered later does
            // not reach holders that already exist.
            likeCommentFunc = new LikeCommentFunctionality(likeCommentLay, likeFeed);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Only stores the flag; rows pick it up on their next bind.
     */
    public void showPagination(boolean paginationFlag) {
        this.paginationFlag = paginationFlag;
    }

    public boolean isPaginationFlag() {
        return this.paginationFlag;
    }

    /**
     * Replaces the first post with the same activityId at that post's index. When none matches,
     * the new post is put at the top unless this is the all-feed list. Then every item after index
     * 0 whose activityId is null is removed. Decrementing i after each removal keeps the next item
     * from being skipped.
     */
    @Override
    public void replaceElement(int pos, AFData afData) {
        boolean isElementReplaced = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).activityId != null)
                if (getItem(i).activityId.equals(afData.activityId)) {
                    remove(i);
                    add(i, afData);
                    isElementReplaced = true;
                    break;
                }
        }

        if (!isAllFeed && !isElementReplaced) {
            add(0, afData);
        }

        if (getItemCount() >= 1) {
            for (int i = 1; i < getItemCount(); i++) {
                if (getItem(i).activityId == null) {
                    remove(i--);
                }
            }
        }
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.child_activity_feed;
    }
}
