/*
 * Shows the user's games, fetched through GamePresenter. One game opens QuestionsFragment
 * directly, several are listed with GameListAdapter, and none shows an empty message. A hidden
 * attendee sees only an unhide prompt, and nothing is fetched. The fragment registers with the
 * GameUpdateModel singleton in setUp and unregisters in onDestroy. While it is registered,
 * updateGameStatus edits the entries in games, which are searched by gameId.
 */
package com.torbevo.gamification;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.data.GameData;

import java.util.List;

public class GameFragment extends BaseFragment<GamePresenter> implements GameContract.View, GameUpdateModel.GameUpdateModelInterface {
    private TextView emptyView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    private TextView unhideLiteral;


    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    public void initViews(android.view.View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        unhideLiteral = view.findViewById(R.id.unhideLiteral);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        /**
         * Divider line between the listing items
         */
    }

    @Override
    public void setUp() {
        // The hidden-attendee branch neither fetches games nor registers for updates, so none of
        // the list callbacks below run for that user.
        if (Utility.isAttendeeHidden(getActivity())) {
            getView().findViewById(R.id.containerUnhideAttendee).setVisibility(android.view.View.VISIBLE);
            unhideLiteral.setText(getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"));
        } else {
            getPresenter().fetchGames(getActivity());
            GameUpdateModel.getInstance().addListener(this);
            // new Handler() with no arguments uses the calling thread's looper, so handlerBanner
            // runs on that thread 100 ms later with the screen-name pair {"GAME","game"}.
            new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);

        }
    }

    @Override
    public GamePresenter setPresenter() {
        return new GamePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public String[] setScreenName() {
        return new String[]{"GAME","game"};

    }

    /**
     * Holds the list last passed to showList; updateGameStatus looks up games in it by gameId.
     */
    private List<GameData> games;

    @Override
    public void showList(List<GameData> listData) {
        this.games = listData;
        // The size picks the screen: 1 game goes straight to questions, 2 or more fill the
        // adapter, and 0 hides the list and shows the localized empty text.
        if (games.size() == 1) {
            /**
             * Here, If the list consists of only Single Game then no idea of games are given to the user
             * The game questions straight-away will be shown to the user.
             */
            QuestionsFragment fragment = new QuestionsFragment();
            Bundle b = new Bundle();
            // The game goes under the key "game", the same key GameQuestionActivity forwards, and
            // isGameSingle=true marks the direct path.
            b.putBoolean("isGameSingle", true);
            b.putSerializable("game", games.get(0));
            loadFragment(fragment, b, fragment.getClass().getName());
        } else if (games.size() > 1) {
            // The "from" argument decides how GameListAdapter draws rows: "leaderboard" shows a
            // next arrow instead of the completion tick.
            adapter = new GameListAdapter(getActivity(), getBundle().getString("from"));
            adapter.addAll(games);
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(listener);
        } else {
            recyclerView.setVisibility(android.view.View.GONE);
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Called when a game in the list is clicked; opens its questions unless it is already completed.
     */
    private final BaseRecyclerAdapter.OnClick<GameData> listener = (data, position) -> {
            // gameComplete is a string flag compared with "1"; any other value opens the game's
            // questions.
            if (data.gameComplete.equals("1")) {
                showGameCompletedDialog(data.totalScore);
                /**
                 * Here, the game which was already completed by the user.
                 * To prevent the user from re-doing the game. A dialog will be shown with the final score of the game.
                 */
            } else {
                Bundle b = new Bundle();
                b.putSerializable("game", data);
                // GameQuestionActivity expects the selected game under the intent extra "game".
                goToNextScreen(GameQuestionActivity.class, b);
            }
    };

    /**
     * Builds a two-line message; for example, totalScore "40" gives the completed text, a newline,
     * then the final-score text followed by " : 40".
     */
    private void showGameCompletedDialog(String totalScore) {
        String message = null;
        message = getLocale("GAME_COMPLETED_SUCCESSFULLY") + "\n";
        message = message + getLocale("YOUR_FINAL_SCORE") + " : " + totalScore;
        CustomDialog.getDialog(getActivity()).singleBtnDialog(true).show(message);
    }

    /**
     * Left empty because this fragment only calls fetchGames on its presenter, so no QR result
     * reaches it.
     */
    @Override
    public void qrSent(String data) {

    }

    @Override
    public void qrSentOnFailure(String data, String cause) {

    }

    @Override
    public void updateGameStatus(String totalScore, int position, String questionID, String gameID, boolean gameComplete, String score, String timeTaken) {
        /**
         * this callback marks the scanned question as complete, updates the game's total score
         * and marks the game as completed once all of its questions are complete.
         */
        if (games.size() > 1) {
            // Finds the game whose gameId matches and marks every question with the given
            // questionId as complete ("1"). The loop stops after the first matching game.
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i).gameId.equals(gameID)) {
                    for (int j = 0; j < games.get(i).questionsList.size(); j++) {
                        if (games.get(i).questionsList.get(j).questionId.equals(questionID)) {
                            games.get(i).questionsList.get(j).queComplete = "1";
                        }
                    }
                    // parseInt normalizes the score string, so "07" is stored as "7"; a
                    // non-numeric value throws NumberFormatException.
                    int total = Integer.parseInt(totalScore);
                    games.get(i).totalScore = total + "";
                    // Rows show only the title and the tick, so the adapter is refreshed only when
                    // the game becomes complete and the tick has to appear.
                    if (gameComplete) {
                        games.get(i).gameComplete = "1";
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the singleton so updates are no longer delivered to it after
        // it is destroyed.
        GameUpdateModel.getInstance().removeListener(this);
    }
}
