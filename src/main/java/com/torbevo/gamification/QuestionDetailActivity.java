/*
 * Shows one game question passed in the intent, lets the user scan a QR code as the answer, and
 * submits it through the presenter with the game id, question id and counter. Results arrive
 * through updateGameStatus from the GameUpdateModel singleton, which this screen listens to from
 * setUp until onDestroy. That callback refreshes the score and, when the count is zero, shows a
 * result dialog that leads to a completion dialog or closes the screen. counter is shared between
 * the two: set by each update and sent with the next submission.
 */
package com.torbevo.gamification;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.data.GameData;
import com.torbevo.data.QuestionData;

import java.util.List;

public class QuestionDetailActivity extends BaseActivity<GamePresenter> implements View.OnClickListener, GameContract.View, GameUpdateModel.GameUpdateModelInterface {

    private TextView game_name, game_score, question, scan_Btn;
    private Toolbar toolbar;
    private IntentIntegrator qrScan;
    private QuestionData questionData;
    private String gameId, gameScore;
    private int gamePosition;
    /**
     * The count from the last updateGameStatus, starting at 0, passed along with each answer
     * submission.
     */
    private int counter = 0;
    private RelativeLayout game_score_layout;

    @Override
    public void initViews() {

        game_name = findViewById(R.id.game_name);
        game_score = findViewById(R.id.game_score);
        question = findViewById(R.id.question);
        scan_Btn = findViewById(R.id.scan_Btn);
        toolbar = findViewById(R.id.toolbar);
        game_score_layout = findViewById(R.id.game_score_layout);
        // One integrator with the library's default capture screen is created here and reused for
        // every scan button tap.
        qrScan = new IntentIntegrator(this);
    }

    @Override
    public void listenerHandler(boolean isActive) {
        super.listenerHandler(isActive);
        // The click listener is attached whatever isActive is.
        scan_Btn.setOnClickListener(this);
    }

    @Override
    public void setUp() {
        // The ques extra must be present, since its question text is read right away; a missing
        // game_question_position defaults to 0.
        questionData = (QuestionData) getIntent().getSerializableExtra("ques");
        gameId = getIntent().getStringExtra("game_id");
        gameScore = getIntent().getStringExtra("game_score");
        gamePosition = getIntent().getIntExtra("game_question_position", 0);
        game_name.setText(getIntent().getStringExtra("game_title"));
        question.setText(questionData.question);
        game_score.setText(getLocale("SCORE") + " : " + gameScore);
        scan_Btn.setText(getLocale("SCAN_QR_CODE_TO_ANSWER"));
        // Paired with removeListener in onDestroy so the singleton stops calling this activity
        // once it is gone.
        GameUpdateModel.getInstance().addListener(this);
        setToolbar(getLocale("QUESTION"), true);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_question_detail;
    }

    @Override
    public void showList(List<GameData> dataList) {

    }

    @Override
    public GamePresenter setPresenter() {
        return new GamePresenter(this);
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }



    @Override
    public void setThemeColors() {
        viewsColorList.add(scan_Btn);
        viewsColorList.add(toolbar);
        viewsColorList.add(game_score_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.scan_Btn:

                qrScan.initiateScan();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is parsed here; a cancelled scan gives null contents and nothing
        // happens.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {

            //retrieve scan result
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanningResult != null && scanningResult.getContents() != null) {
                //we have a result
                try {

                    String content = scanningResult.getContents();

                    if (Utility.hasNetwork(this)) {

                        // The format is checked locally before any request; a bad code shows
                        // failureAlert, and no network shows a toast, while the screen stays open
                        // so the user can scan again.
                        if (Utility.isValidQRFormat(content))
                            getPresenter().sendGameQRData(QuestionDetailActivity.this, gameId, questionData.questionId, content,counter);
                        else
                            failureAlert();

                    } else {
                        showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void qrSent(String msg) {

    }

    @Override
    public void qrSentOnFailure(String message, String errorBody) {

    }

    @Override
    public void updateGameStatus(String score, int count, String questionId, String gameId, boolean completed, String points, String timeTaken) {
        Log.d("QDA::updateGameStatus", "Score :-"+score + " Count :- "+count+" QID :- "+questionId +" GameId :- "+gameId+" GameCompleted :- "+completed);

        counter = count;
        // Parsing and re-stringing normalises the score, e.g. "007" shows as 7; a non-numeric
        // score throws NumberFormatException here, before the display is updated.
        gameScore = ""+Integer.parseInt(score);
        game_score.setText(getLocale("SCORE") + " : " + gameScore);


        // Dialogs appear only when count is 0; any other count only refreshes the score. Points of
        // "0" produce the wrong-answer message, other values the success message, e.g. "...5
        // points ". In both, the button leads to completeDialog when the game is completed, or
        // otherwise finishes the screen.
        if (counter == 0) {

            if (points.equalsIgnoreCase("0")) {

                String message = getLocale("WRONG_ANSWER") + points + " points ";

                CustomDialog.getDialog(this, () -> {
                            if (completed)
                                completeDialog(game_name.getText().toString(), score);
                            else {
                                finish();
                            }
                        })
                        .singleBtnDialog(true)
                        .show(message);

            } else {

                String message = getLocale("YOU_HAVE_SUCCESSFULLY_ANSWERED_THE_QUESTION_NO") + points + " points ";

                CustomDialog.getDialog(this, () -> {
                            if (completed)
                                completeDialog(game_name.getText().toString(), score);
                            else {
                                finish();
                            }
                        })
                        .singleBtnDialog(true)
                        .show(message);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUpdateModel.getInstance().removeListener(this);
    }

    public void failureAlert() {
        // Not cancelable, so the user must tap OK; the screen stays open for another scan.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getLocale("WRONG_QR_FORMAT"))
                .setPositiveButton(getLocale("OK"), (dialog, id) -> {
                    dialog.dismiss();
                })
                .create().show();
    }

    public void completeDialog(String gameName, String gameScore) {

        // Builds the congratulations text plus game name, then " & ", the score label, the score
        // and the points label, e.g. game G with score 7 gives CONGRATS_MSG + G & SCORE : 7 +
        // POINTS; closing the dialog finishes the screen.
        String message = getLocale("CONGRATS_MSG") + gameName;
        message = message + " & " + getLocale("SCORE") + " : " + gameScore + getLocale("POINTS");

        CustomDialog.getDialog(this, this::finish).singleBtnDialog(true).show(message);

    }

}
