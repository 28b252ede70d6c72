/*
 * Screen listing the attendees who liked a feed item. initViews sets up a vertical RecyclerView
 * with dividers, and setUp reads the AFData passed under "data", asks the presenter to resolve its
 * likerArray ids into attendee records and gives them to a LikersAdapter.
 */
package com.torbevo.activity_feed.likers;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.data.AFData;

public class LikersListActivity extends BaseActivity<LikersPresenter> implements LikerContract.View {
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("LIKERS"), true);
        // With no extras the list stays empty and no adapter is set; the item is read from the
        // "data" key that LikeCommentFunctionality writes.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            AFData afData = (AFData) b.getSerializable("data");
            LikersAdapter adapter = new LikersAdapter(this);
            adapter.showHeaderflag(false);
            // The presenter returns a list built from the id strings; the adapter is filled before
            // it is attached to the view.
            adapter.addAll(getPresenter().getAttendees(this, afData.likerArray));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public LikersPresenter setPresenter() {
        return new LikersPresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }
}
