/*
 * Lists games and, when one is tapped, asks the shared LeaderboardPresenter for that game's
 * rankings and hands them on to another screen. setUp starts the game fetch, the presenter answers
 * through showGameList, a tap goes back through the presenter, and showLeaderBoard receives the
 * rankings and passes them on as a serialized string under the "data" key.
 */
package com.torbevo.leaderboard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.GameData;
import com.torbevo.data.LeaderData;
import com.torbevo.gamification.GameListAdapter;

import java.util.List;

public class LeaderGameFragment extends BaseFragment<LeaderboardPresenter> implements LeaderboardContract.View {


    private RecyclerView recyclerView;
    private TextView emptyView;
    private GameListAdapter adapter;

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        emptyView = view.findViewById(R.id.emptyView);

    }

    @Override
    public void setUp() {
        // The presenter shows a progress message and replies through showGameList, so initViews
        // must already have set recyclerView and emptyView.
        getPresenter().fetchGameList(getActivity());
        // Banner setup runs 100 ms later on the main thread, using the name pair from
        // setScreenName.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100L);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"", "leaderboard"};
    }

    @Override
    public LeaderboardPresenter setPresenter() {
        return new LeaderboardPresenter(this);
    }

    @Override
    public void showLeaderBoard(List<LeaderData> leaderData, boolean isFragChange) {
        if (leaderData.size() == 0) {
            Bundle bundle = new Bundle();
            // The list is passed as a string, and LeaderboardFragment decodes it back into
            // List<LeaderData>. An empty list still opens LeaderboardActivity, whose fragment then
            // shows the no-data message.
            bundle.putString("data", Utility.toString(leaderData));
            goToNextScreen(LeaderboardActivity.class, bundle);
        } else {
            // Only a non-empty list with isFragChange true is shown in place. This fragment's own
            // tap listener always passes false, so a tap here opens LeaderboardActivity.
            if (isFragChange) {
                LeaderboardFragment fragment = new LeaderboardFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", Utility.toString(leaderData));
                loadFragment(fragment, bundle, fragment.getClass().getName());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("data", Utility.toString(leaderData));
                goToNextScreen(LeaderboardActivity.class, bundle);
            }
        }
    }

    @Override
    public void showGameList(List<GameData> gameData) {
        if (gameData.size() > 0) {
            // The adapter is given the "from" value from this fragment's arguments, so the
            // fragment must be started with a bundle.
            adapter = new GameListAdapter(getActivity(),getBundle().getString("from"));
            adapter.addAll(gameData);
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(listener);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
        }
    }

    private final BaseRecyclerAdapter.OnClick<GameData> listener = (data, position) -> {
        // The tapped game's id selects which leaderboard is fetched.
        getPresenter().fetchLeaderList(getActivity(), data.gameId, false);
    };
}
