package com.torbevo.sponsorsplash;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.ccap.R;
import com.torbevo.activities.Gridhome;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.base.BaseActivity;

import java.io.File;

public class SponsorSplashActivity extends BaseActivity<Void> {

  private ImageView imageView;
  private final int standardDelayIntent = 3000;
  private File[] files;
  private int index = 0;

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
    // Images appear in the order this array holds them. An empty folder goes straight home.
    files = FileHandler.getFilesFromFolder(this, "Graphics/SponosorSplash");
    showNext();
  }

  // each sponsor image for the standard delay, then home
  private void showNext() {
    if (index < files.length) {
      imageView.setImageURI(Uri.parse("file://" + files[index++]));
      // Each image stays up for standardDelayIntent, 3000 ms, before the next one appears.
      new Handler().postDelayed(this::showNext, standardDelayIntent);
    } else {
      // Clearing the task means back from home cannot return to the splash.
      goToNextScreen(Gridhome.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      finish();
    }
  }

  @Override
  public void setThemeColors() {
  }

  @Override
  public String[] getScreenName() {
    // The splash has no screen name to report.
    return new String[0];
  }

  @Override
  public Void setPresenter() {
    return null;
  }

  /**
   * Back is ignored so the sequence always ends at home.
   */
  @Override
  public void onBackPressed() {
  }
}
