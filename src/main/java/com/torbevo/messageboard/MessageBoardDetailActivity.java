/*
 * Shows a single message-board post: heading, optional image, and body text with in-app links. It
 * also carries like and comment counters and lets the user toggle their own like. Like state is
 * kept in the MessageBoardDao columns "current_user_liked" ("y"/"n") and "totalLikes", keyed by
 * post id. setUp seeds these columns from the post's likes list when they are empty. The
 * presenter's addLike reports back through onLikeAdded, which updates the columns and the
 * in-memory likes list, then redraws through updateLikeUnlike. Comments open
 * MessageCommentActivity, and onActivityResult reloads the comment list stored in the DAO.
 */
package com.torbevo.messageboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.MessageBoardDao;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MessageBoardData;
import com.torbevo.prefs.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class MessageBoardDetailActivity extends BaseActivity<MessageBoardPresenter> implements View.OnClickListener, MessageBoardContract.View {
    private final static int REQUEST_FOR_COMMENT = 2;
    private TextView likeCount;
    private TextView commentCount;
    private Toolbar toolbar;
    private TextView title;
    private TextView desc;
    private MessageBoardData data;
    private ImageButton likeButton;
    private ImageView descImage;
    /**
     * Cached copy of the "current_user_liked" column. "y" means liked, and this decides whether
     * addLike is sent "0" or "1".
     */
    private String isUserLike = "";


    @Override
    public void initViews() {
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc_text);
        descImage = findViewById(R.id.message_image);
        toolbar = findViewById(R.id.toolbar);
        likeCount = findViewById(R.id.likeTxt);
        likeButton = findViewById(R.id.likeImage);
        commentCount = findViewById(R.id.comment);


    }

    @Override
    public void setUp() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "for" = "like" extras are the ones askForLogin passes to LoginActivity. In that
            // case the post comes from the extras bundle and the pending like request is sent
            // right away.
            if(getIntent().getExtras().getString("for"," ").equalsIgnoreCase("like"))
            {
                data = (MessageBoardData) getIntent().getExtras().getSerializable("data");

                // The DAO is marked liked first if the current attendee already appears in the
                // likes list. That way the request below toggles the right way.
                for(int i=0;i<data.likes.size();i++)
                {
                    if(data.likes.get(i).attendeeId.equalsIgnoreCase(Preferences.getInstances(this).getAttendeeId()))
                    {
                        MessageBoardDao.getInstance(this).updateColumn("current_user_liked","y",data.id);
                        break;
                    }
                }

                isUserLike = MessageBoardDao.getInstance(this).getValue("current_user_liked",data.id);
                // "0" is sent when the stored flag is "y", and onLikeAdded treats it as an unlike.
                // An empty or "n" flag sends "1".
                getPresenter().addLike(this, data.id,isUserLike.equalsIgnoreCase("y") ? "0" : "1");
            }else {
                data = (MessageBoardData) getIntent().getSerializableExtra("data");
            }
        }
        title.setText(data.heading);
        // An empty image URL hides the image view. Otherwise Universal Image Loader loads the URL
        // into it.
        if (data.imageUrl.equalsIgnoreCase("") || data.imageUrl.isEmpty())
            descImage.setVisibility(View.GONE);
        else
            ImageLoader.getInstance().displayImage(data.imageUrl, descImage);
        makeTextLinkable(data.message);
        setToolbar(getLocale("MESSAGE"), true);
        commentCount.setText(getLocale("COMMENTS") + " " + data.comments.size());

        // The flag is seeded only while the column is empty. A stored "n" from an earlier unlike
        // is therefore not overwritten by the likes list carried in the intent.
        String current_user_liked = MessageBoardDao.getInstance(this).getValue("current_user_liked",data.id);
        if(current_user_liked.equalsIgnoreCase(""))
        {
            for(int i=0;i<data.likes.size();i++)
            {
                if(data.likes.get(i).attendeeId.equalsIgnoreCase(Preferences.getInstances(this).getAttendeeId()))
                {
                    MessageBoardDao.getInstance(this).updateColumn("current_user_liked","y",data.id);
                    break;
                }
            }
        }

        // The total is seeded from the list size only once. After that it changes only through the
        // increments and decrements in onLikeAdded.
        String totalLikes = MessageBoardDao.getInstance(this).getValue("totalLikes",data.id);
        if(totalLikes.equalsIgnoreCase(""))
        {
            MessageBoardDao.getInstance(this).updateColumn("totalLikes",String.valueOf(data.likes.size()),data.id);
        }


         // Runs after the seeding above, so the icon and count read populated columns.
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
    public void showList(List<MessageBoardData> list) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_message_board;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides back the opposite way to the forward transition used when opening child screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void setThemeColors() {

        // The toolbar is registered for the base activity's theme coloring.
        viewsColorList.add(toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_COMMENT) {
            // The comment list is reparsed from the DAO "comments" JSON with a Gson TypeToken for
            // any result code. The count is refreshed only when parsing returns a list.
            this.data.comments = (List<MessageBoardData.Comment>) Utility.getObj(MessageBoardDao.getInstance(this).getValue("comments", this.data.id),
                    new TypeToken<List<MessageBoardData.Comment>>() {}.getType());
            if (this.data.comments != null)
                commentCount.setText(getLocale("COMMENTS") + " " + this.data.comments.size());
        }
    }


    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.likeImage:
                // Checks run in order: network, then login, then hidden account. Only when all
                // pass is the like toggle sent.
                if (!Utility.hasNetwork(this)) {
                    showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                } else if (Preferences.getInstances(this).getAttendeeId() == null) {
                    askForLogin();
                } else if(Utility.isAttendeeHidden(this)) {
                    Toast.makeText(this, getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"), Toast.LENGTH_SHORT).show();
                } else {
                    getPresenter().addLike(this, data.id,isUserLike.equalsIgnoreCase("y") ? "0" : "1");
                }

                break;
            case R.id.comment:
                Bundle bundle = new Bundle();
                // The comment screen gets the post as freshly fetched from the DAO rather than
                // this activity's in-memory copy.
                bundle.putSerializable("data", MessageBoardDao.getInstance(this).fetchData(data.id));
                Intent toComments = new Intent(this, MessageCommentActivity.class);
                toComments.putExtras(bundle);
                startActivityForResult(toComments, REQUEST_FOR_COMMENT);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
            case R.id.likeTxt:
                Bundle bundle1 = new Bundle();
                // The likers screen gets the in-memory post, whose likes list onLikeAdded keeps in
                // step with each toggle.
                bundle1.putSerializable("data", data);
                goToNextScreen(MessageLikersActivity.class, bundle1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

        }
    }

    @Override
    public void onLikeAdded(String isLiked) {
        AttendeeData attendeeData = (AttendeeData) Utility.getObj(Preferences.getInstances(this).getUserInfo(), AttendeeData.class);


        MessageBoardData.Like like = new MessageBoardData.Like();
        if (isLiked.equalsIgnoreCase("0")) {
            like.firstName = attendeeData.firstName;
            like.lastName = attendeeData.lastName;
            like.company = attendeeData.company;
            like.title = attendeeData.title;
            like.image = attendeeData.image;
            like.attendeeId = attendeeData.attendeeId;

            // Removing through the iterator avoids a ConcurrentModificationException and drops
            // every entry with the user's id, not just the first.
            for(Iterator<MessageBoardData.Like> iter2 = data.likes.iterator(); iter2.hasNext(); ) {
                MessageBoardData.Like like2 = iter2.next();
                if(like2.attendeeId.equals(attendeeData.attendeeId)) {
                    iter2.remove();
                }
            }
            MessageBoardDao.getInstance(this).updateColumn("current_user_liked","n",data.id);
            // The stored total is a string, so "5" is parsed, reduced to 4 and written back as
            // "4".
            int total = Integer.parseInt(MessageBoardDao.getInstance(this).getValue("totalLikes",data.id));
            MessageBoardDao.getInstance(this).updateColumn("totalLikes",String.valueOf(total-1),data.id);

            updateLikeUnlike();
        } else {
            MessageBoardDao.getInstance(this).updateColumn("current_user_liked","y",data.id);
            int total = Integer.parseInt(MessageBoardDao.getInstance(this).getValue("totalLikes",data.id));
            // The like path increments the same way, so "5" becomes "6".
            MessageBoardDao.getInstance(this).updateColumn("totalLikes",String.valueOf(total+1),data.id);

            updateLikeUnlike();
            like.firstName = attendeeData.firstName;
            like.lastName = attendeeData.lastName;
            like.company = attendeeData.company;
            like.title = attendeeData.title;
            like.image = attendeeData.image;
            like.attendeeId = attendeeData.attendeeId;
            data.likes.add(like);
        }


    }

    @Override
    public void onCommentAdded(String isCommented) {

    }

    /**
     * Both columns are read back from the DAO, so the icon and the "Likes N" label always reflect
     * stored state rather than the intent data.
     */
    private void updateLikeUnlike() {
        isUserLike = MessageBoardDao.getInstance(this).getValue("current_user_liked",data.id);
        likeButton.setImageResource(isUserLike.equalsIgnoreCase("y")?R.drawable.like:R.drawable.unlike);
        likeCount.setText("Likes "+MessageBoardDao.getInstance(this).getValue("totalLikes",data.id));
    }

    private void askForLogin() {
        // Confirming opens login with the post and the "for" = "like" marker, which lets setUp
        // replay the like afterwards. Cancelling does nothing.
        CustomDialog dialog = CustomDialog.getDialog(this, () -> {
            Bundle bundle = new Bundle();
            bundle.putString("from", "message_board_activity");
            bundle.putString("for", "like");
            bundle.putSerializable("data", data);
            goToNextScreen(LoginActivity.class, bundle);
        }, () -> {

        });
        dialog.show(getLocale("PLEASE_LOGIN_TO_LIKE_THIS") + "\nDo you want to Login");
    }

    // Replaces the links found by Linkify with spans that open the in-app web view
    private void makeTextLinkable(String s) {
        Spannable spannable = new SpannableString(s);
        Linkify.addLinks(spannable, Linkify.ALL);
        // The span range covers the whole text, so every link Linkify found is visited.
        int spans = spannable.length();
        for (URLSpan urlSpan : spannable.getSpans(0, spans, URLSpan.class)) {
            // Each URLSpan is replaced over the same range with a LinkSpan and then removed, so
            // only the in-app web view handles the click.
            spannable.setSpan(new LinkSpan(urlSpan.getURL()), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.removeSpan(urlSpan);
        }
        desc.setText(spannable, TextView.BufferType.SPANNABLE);
        // A ClickableSpan receives clicks only when the TextView uses LinkMovementMethod.
        desc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Holds the link's URL and opens WebViewActivity with it as the "url" extra when tapped.
     */
    private class LinkSpan extends ClickableSpan {
        private String urL;

        public LinkSpan(String urL) {
            this.urL = urL;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MessageBoardDetailActivity.this, WebViewActivity.class)
                    .putExtra("url", urL));
        }
    }

}
