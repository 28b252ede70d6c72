package com.torbevo.gamification;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.data.GameData;
import com.torbevo.data.QuestionData;

/**
 * Lists the questions of one game with its running score, and keeps both current through
 * GameUpdateModel callbacks while the fragment lives.
 */
public class QuestionsFragment extends BaseFragment<Void> implements GameUpdateModel.GameUpdateModelInterface {

    private RecyclerView recyclerView;
    private GameQuestionsAdapter adapter;
    private LinearLayout containerCompany;
    private TextView game_name, game_score;
    private GameData gameData = null;
    private RelativeLayout game_score_layout;
    private LinearLayout descriptionLay;
    private TextView gameDescription, descriptionTxt;
    private boolean finishActivity = false;

    @Override
    public void setThemeColors() {
        viewsColorList.add(game_score_layout);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        containerCompany = view.findViewById(R.id.containerCompany);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        game_score_layout = view.findViewById(R.id.game_score_layout);
        game_name = view.findViewById(R.id.game_name);
        game_score = view.findViewById(R.id.game_score);
        descriptionLay = view.findViewById(R.id.description);
        descriptionTxt = view.findViewById(R.id.descriptionTxt);
        gameDescription = view.findViewById(R.id.gameDescription);
    }

    @Override
    public void setUp() {
        Bundle bundle = getArguments();
        game_score_layout.setVisibility(View.VISIBLE);
        gameData = (GameData) getBundle().getSerializable("game");
        game_name.setText(gameData.title);
        game_score.setText(getLocale("SCORE") + " : " + gameData.totalScore);
        gameDescription.setText(getLocale("GAME_DESCRIPTION"));
        // The description block is made visible only for non-empty text; otherwise it keeps the
        // visibility set in the layout.
        if (gameData.description != null && !Utility.isTextEmpty(gameData.description)) {
            descriptionLay.setVisibility(View.VISIBLE);
            descriptionTxt.setText(gameData.description);
        }
        adapter = new GameQuestionsAdapter(getActivity());
        adapter.addAll(gameData.questionsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(listener);
        // A finished game ("1") shows the completion dialog as soon as the screen opens.
        if (gameData.gameComplete.equals("1")) {
            showGameCompletedDialog();
        }
        // Registered here and removed in onDestroy, so the shared model stops calling this
        // fragment once it is gone.
        GameUpdateModel.getInstance().addListener(this);

        if (bundle.getBoolean("isGameSingle")) {
            setToolbar(gameData.title, false);
        } else {
            setToolbar(gameData.title, true);
        }
    }

    /**
     * Taps are blocked for a completed game and for an answered question; only an open question
     * leads to the detail screen.
     */
    private final BaseRecyclerAdapter.OnClick<QuestionData> listener = (data, position) -> {
        if (gameData.gameComplete.equals("1")) {
            showGameCompletedDialog();
        } else {
            if (data.queComplete.equals("1")) {
                String msg = getLocale("YOU_HAVE_ALREADY_ANSWERED_THIS_QUESTION");
                CustomDialog.getDialog(getActivity())
                        .singleBtnDialog(true)
                        .show(msg);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ques", data);
                bundle.putString("game_id", gameData.gameId);
                bundle.putString("game_title", gameData.title);
                bundle.putString("game_score", gameData.totalScore);
                // The detail screen gets a 1-based number, so the first row (position 0) is sent
                // as 1.
                bundle.putInt("game_question_position", position + 1);
                goToNextScreen(QuestionDetailActivity.class, bundle);
            }
        }
    };

    @Override
    public void updateGameStatus(String totalScore, int questionPosition, String questionId, String gameId, boolean isGameComplete, String score, String timeTaken) {
        // A non-numeric totalScore throws NumberFormatException; a numeric one is stored back in
        // plain form, so "007" becomes "7".
        int total = Integer.parseInt(totalScore);
        gameData.totalScore = total + "";
        game_score.setText(getLocale("SCORE") + " : " + gameData.totalScore);
        if (isGameComplete) {
            gameData.gameComplete = "1";
        }
        // A negative position updates only the score and completion flag, with no question marked
        // answered.
        if (questionPosition >= 0) {
            for (int i = 0; i < gameData.questionsList.size(); i++) {
                // Questions are matched by id, not by position, and only the first match is
                // marked.
                if (gameData.questionsList.get(i).questionId.equals(questionId)) {
                    gameData.questionsList.get(i).queComplete = "1";
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // This runs after the score and answered flags are saved, so they are already set when it
        // is called.
        if (isGameComplete) {
            finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameUpdateModel.getInstance().removeListener(this);
    }

    private void showGameCompletedDialog() {
        String msg = getLocale("GAME_COMPLETED_SUCCESSFULLY");
        msg = msg + "\n";
        msg = msg + getLocale("YOUR_FINAL_SCORE") + " : " + gameData.totalScore;
        CustomDialog.getDialog(getActivity())
                .singleBtnDialog(true)
                .show(msg);
    }
}
