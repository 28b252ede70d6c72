/*
 * Plays the video whose address comes in the "URL" intent extra, with the standard media controls.
 * A progress bar stays visible until playback is ready or fails. setUp uses the views found in
 * initViews, so it must run after initViews.
 */
package com.torbevo.Utils;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;

public class VideoPlayerActivity extends BaseActivity<Void> {

    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    public int getLayout() {
        return R.layout.activity_video_player;
    }

    @Override
    public void initViews() {
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.videoProgress);
    }

    @Override
    public void setUp() {
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Playback starts only once the video is prepared, which is also when the loading bar goes
        // away.
        videoView.setOnPreparedListener(mp -> {
            progressBar.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            // Returning false leaves VideoView's default error handling in place, which shows its
            // error dialog.
            return false;
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public Void setPresenter() {
        return null;
    }
}
