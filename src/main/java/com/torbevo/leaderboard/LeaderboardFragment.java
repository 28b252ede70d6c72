/*
 * Shows a leaderboard passed in as a serialized string under the "data" argument. It decodes the
 * string back into LeaderData items and lists them with LeaderboardAdapter, or shows a no-data
 * message when the list is empty. It has no presenter and fetches nothing itself.
 */
package com.torbevo.leaderboard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.LeaderData;
import com.torbevo.gamification.GameListAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class LeaderboardFragment extends BaseFragment<Void> {


    private RecyclerView recyclerView;
    private TextView emptyView;
    private GameListAdapter adapter;

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        emptyView = view.findViewById(R.id.emptyView);
    }

    @Override
    public void setUp() {
        // The anonymous TypeToken subclass keeps List<LeaderData> as a full generic Type, so
        // Utility.getObj knows the element type to build.
        Type type = new TypeToken<List<LeaderData>>() {
        }.getType();
        // Both LeaderGameFragment and LeaderboardActivity supply this string. A list with no
        // entries takes the no-data branch.
        List<LeaderData> leaderList = (List<LeaderData>) Utility.getObj(getBundle().getString("data"), type);
        if (leaderList.size() == 0) {
            // The recycler is hidden, so only the message fills the screen.
            recyclerView.setVisibility(View.GONE);
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            LeaderboardAdapter adapter = new LeaderboardAdapter(getActivity());
            adapter.addAll(leaderList);
            recyclerView.setAdapter(adapter);

        }

    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public Void setPresenter() {
        return null;
    }

}
