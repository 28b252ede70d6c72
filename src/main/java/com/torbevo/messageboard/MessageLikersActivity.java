/*
 * Shows, in a vertical list with dividers, the people who liked one message board post. The post
 * arrives as the serializable "data" extra, and its likes list is loaded into a LikerAdapter. The
 * screen has no presenter.
 */
package com.torbevo.messageboard;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.data.MessageBoardData;

public class MessageLikersActivity extends BaseActivity<Void> {
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    @Override
    public int getLayout() {
        return R.layout.layout_choose_attendee;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public String[] getScreenName() {
        // No screen name entries are returned for this screen.
        return new String[0];
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("LIKERS"), true);
        // The caller must put a MessageBoardData under "data"; both the cast and data.likes rely
        // on it being there.
        MessageBoardData data = (MessageBoardData) getIntent().getSerializableExtra("data");
        LikerAdapter adapter = new LikerAdapter(this);
        adapter.addAll(data.likes);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Void setPresenter() {
        // Void presenter: everything shown comes from the intent, so nothing is fetched.
        return null;
    }

    @Override
    public void setThemeColors() {
        // Only the toolbar takes the theme color.
        viewsColorList.add(toolbar);
    }
}
