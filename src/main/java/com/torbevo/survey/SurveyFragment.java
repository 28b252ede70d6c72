package com.torbevo.survey;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.SurveyDAO;
import com.torbevo.data.Link;
import com.torbevo.logistics.LogisticsAdapter;

import java.util.List;

/**
 * Survey links in a plain list. Each opens in WebViewActivity.
 */
public class SurveyFragment extends BaseFragment<Void> {

    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void setUp() {
        List<Link> links = SurveyDAO.getInstance(getActivity()).getData();
        // With no links, the empty view shows in place of the list.
        showEmptyView(null, recyclerView, emptyView, links.isEmpty());
        // LogisticsAdapter is reused for Link rows.
        LogisticsAdapter adapter = new LogisticsAdapter(getActivity(), Link.class);
        adapter.addAll(links);
        adapter.setOnClickListener(listener);
        recyclerView.setAdapter(adapter);
        // The banner is shown 100 ms after setup, keyed by this screen's name pair.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"SURVEY_VIEW", "survey"};
    }

    /**
     * Passes the link's url and name as "url" and "header".
     */
    private final BaseRecyclerAdapter.OnClick<Link> listener = (link, position) -> {
        Bundle bundle = new Bundle();
        bundle.putString("url", link.url);
        bundle.putString("header", link.name);
        goToNextScreen(WebViewActivity.class, bundle);
    };
}
