/*
 * Shows the comment thread of one feed post and lets the signed-in attendee add to it. setUp reads
 * the post, its feed index and a photo-gallery flag from the launching intent, then fills the list
 * or shows an empty message. The send button passes the typed text to CommentPresenter, which
 * calls back addComment on success. addComment appends the comment, clears the input and reports
 * the post to FeedWatcher. The fields set in getData are read later by the click handler and by
 * addComment.
 */
package com.torbevo.activity_feed.feed_handler;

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
import com.torbevo.activity_feed.FeedWatcher;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.data.AFData;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity<CommentPresenter> implements CommentContract.View {

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private TextView sendText, emptyView;
    private ImageButton sendBtn;
    private Toolbar toolbar;
    /**
     * Post whose comments are shown; it stays null when the intent carries no extras.
     */
    private AFData afData;
    /**
     * Index of the post in the feed it was opened from, passed to FeedWatcher when a comment is
     * added.
     */
    private int position = 0;
    private boolean isFromPhotogallery = false;

    @Override
    public void initViews()
    {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        sendText = findViewById(R.id.sendtext);
        sendBtn = findViewById(R.id.sendBtn);
        adapter = new CommentAdapter(this);
        emptyView = findViewById(R.id.emptyView);

        recyclerView.setAdapter(adapter);
        sendText.setHint(getLocale("POST_YOUR_MESSAGE"));

    }

    @Override
    public void setUp() {
        setToolbar(getLocale("COMMENTED_BY"), true);
        setAdapter(getData());
    }

    /**
     * Returns a new list copied from the post's comments, or an empty list when there are no
     * extras. It also fills afData, position and isFromPhotogallery.
     */
    private List<AFData.Comment> getData()
    {
        List<AFData.Comment> commentList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            afData = (AFData) bundle.getSerializable("data");
            position = bundle.getInt("position");
            isFromPhotogallery = bundle.getBoolean("isFromPhotoGallery", false);
            commentList.addAll(afData.getCommentList());

        }
        return commentList;
    }


    @Override
    public int getLayout() {
        return R.layout.layout_comment;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public CommentPresenter setPresenter() {
        return new CommentPresenter(this);
    }

    @Override
    public void setThemeColors() {

        viewsColorList.add(toolbar);
    }

    @Override
    public void listenerHandler(boolean click) {
        super.listenerHandler(click);
        sendBtn.setOnClickListener(likeBtnClick);
    }

    private void setAdapter(List<AFData.Comment> commentList)
    {

        // With no comments the list is hidden and the localized empty message is shown; addComment
        // later reverses both visibilities.
        if (commentList.size()==0) {
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.addAll(commentList);
            notifyDataSetChanged();
        }

    }

    @Override
    public void addComment(AFData.Comment comment)
    {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Reports the post and the feed index read from the intent to the FeedWatcher singleton
        // before the row is added here.
        FeedWatcher.getInstance().updateCommentPosition(afData, position);
        sendText.setText("");
        adapter.add(comment);
        notifyDataSetChanged();
    }


    /**
     * Runs three checks in order before posting: login, then hidden account, then network. Each
     * failure shows a toast and nothing is sent. Empty text is still passed on, because
     * CommentPresenter rejects it.
     */
    View.OnClickListener likeBtnClick = v -> {
        if(!getPresenter().isLogin(this)){
            showToast(getLocale("YOU_ARE_NOT_LOG_IN"));
            return;
        }

        if (Utility.isAttendeeHidden(this))
        {
            Toast.makeText(this, getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"), Toast.LENGTH_SHORT).show();
        } else {
            if (Utility.hasNetwork(this)) {
                getPresenter().postComment(afData, sendText.getText().toString(), this, isFromPhotogallery);
            } else {
                Toast.makeText(this,getLocale("PLEASE_CHECK_INTERNET_CONNECTION"),Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Scrolls to the last index before refreshing, so a comment appended at the end comes into
     * view.
     */
    public void notifyDataSetChanged()
    {
        recyclerView.scrollToPosition(adapter.getList().size()-1);
        adapter.notifyDataSetChanged();
    }
}
