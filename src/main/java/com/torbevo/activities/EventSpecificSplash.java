/*
 * Shows an event splash image for a fixed delay, then moves on to the sponsor splash or the grid
 * home. The image is the first file in the Graphics/splash_image folder, if that folder has one.
 * The delay is posted on each resume and removed on pause. A GraphicsDownload trigger can skip the
 * wait by calling triggerNow.
 */
package com.torbevo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.ccap.R;
import com.torbevo.backend.GraphicsDownload;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.sponsorsplash.SponsorSplashActivity;

import java.io.File;

public class EventSpecificSplash extends BaseActivity<Void> implements GraphicsDownload.TriggerNow {

  private ImageView imageView;
  /**
   * Delay in milliseconds before the splash moves on.
   */
  private final int standardDelayIntent = 3000;
  private final Handler handler = new Handler();
  /**
   * The same Runnable instance is kept so that onPause can remove exactly what onResume posted.
   */
  private final Runnable next = () -> navigateToNextScreen();

  @Override
  public int getLayout() {
    return R.layout.layout_event_specific;
  }

  @Override
  public void initViews() {
    imageView = findViewById(R.id.image);
  }

  @Override
  public void setUp() {
    File[] files = FileHandler.getFilesFromFolder(this, "Graphics/splash_image");

    if (files != null && files.length > 0) {
      imageView.setImageURI(Uri.parse("file://" + files[0]));
    }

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

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume restarts the full 3000 ms wait, because onPause removed the earlier post.
    handler.postDelayed(next, standardDelayIntent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    handler.removeCallbacks(next);
  }

  /**
   * Left empty so Back cannot leave the splash before it moves on.
   */
  @Override
  public void onBackPressed() {
  }


  public void navigateToNextScreen() {
    // Both targets get NEW_TASK and CLEAR_TASK, which start a fresh task without this splash.
    if (FileHandler.isFolderHasFile(this, "Graphics/SponosorSplash"))
      goToNextScreen(SponsorSplashActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    else {
      goToNextScreen(Gridhome.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
      finish();
    }
  }

  @Override
  public void triggerNow() {
    navigateToNextScreen();
  }
}
