/*
 * Hosts a barcode scanner screen by handing its lifecycle to the library's CaptureManager. The
 * manager is built in onCreate from the intent and saved state, starts decoding right away, and
 * then gets every resume, pause, destroy and save call. When the camera permission request comes
 * back with any denial, the screen shows a message and closes. Key presses go to the scanner view
 * first.
 */
package com.torbevo.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ccap.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureActivityTorbevo extends AppCompatActivity {

  private CaptureManager capture;
  private DecoratedBarcodeView barcodeScannerView;
  private IntentIntegrator qrScan;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before CaptureManager is built, because the manager needs the inflated scanner
    // view.
    barcodeScannerView = initializeContent();

    capture = new CaptureManager(this, barcodeScannerView);
    // The saved state lets the manager restore itself after the activity is recreated.
    capture.initializeFromIntent(getIntent(), savedInstanceState);
    capture.decode();
  }

  @Override
  protected void onResume() {
    super.onResume();
    capture.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    capture.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    capture.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    capture.onSaveInstanceState(outState);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    super.onRequestPermissionsResult(requestCode, permissions, results);
    if (requestCode == CaptureManager.getCameraPermissionReqCode()) {
      boolean denied = false;
      // One denied entry is enough: results {GRANTED, DENIED} sets denied and stops the loop. An
      // empty results array leaves denied false, so the screen stays open.
      for (int i = 0; i < results.length; i++) {
        if (results[i] == PackageManager.PERMISSION_DENIED) {
          denied = true;
          break;
        }
      }
      if (!denied)
        return;
      Toast.makeText(this, "Permission required to continue", Toast.LENGTH_LONG).show();
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The scanner view gets the key first; the default handling runs only when the view returns
    // false.
    return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  }

  protected DecoratedBarcodeView initializeContent() {
    setContentView(R.layout.zxing_capture);
    return findViewById(R.id.zxing_barcode_scanner);
  }

}
