/*
 * Shows a one-button CustomDialog with the "message" intent extra, and closes the activity when
 * that button's click reaches handleClick.
 */
package com.torbevo.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torbevo.backend.ClickHandler;
import com.torbevo.backend.customized.CustomDialog;

public class CustomDialogActivity extends AppCompatActivity implements ClickHandler {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String message = getIntent().getStringExtra("message");

    // This activity is both the context and the ClickHandler.
    CustomDialog.getDialog(this, this).singleBtnDialog(true).show(message);
  }

  @Override
  public void handleClick() {
    finish();
  }

}
