/*
 * Scans a QR code when the screen opens, sends the scanned text to the presenter, and shows it
 * locally in a layout chosen by its kind: phone link, vCard, web link or plain text. The scan
 * result arrives in onActivityResult, which stores it in content and passes it to setData to fill
 * the views. The presenter replies through qrSent or qrSentOnFailure, and each reply opens a
 * dialog offering another scan through the same qrScan integrator. The content field is shared
 * state that setData may replace and the onClick handlers read and rewrite.
 */
package com.torbevo.gamification;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.CaptureActivityTorbevo;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.services.EmailService;
import com.torbevo.backend.services.Service;
import com.torbevo.data.EmailData;
import com.torbevo.data.GameData;

import java.util.ArrayList;
import java.util.List;

/**
 * One class implements the game view contract, application lifecycle callbacks and click handling;
 * showList is empty because this screen uses only the QR send callbacks of the contract.
 */
public class QRCaptureActivity extends BaseActivity<GamePresenter> implements GameContract.View, Application.ActivityLifecycleCallbacks, View.OnClickListener {
    private Toolbar toolbar;
    private IntentIntegrator qrScan;
    private TextView visitWeb, shareBtn, dateTimeStamp, infoText, resultText, cancel, webSearch, name, contactNum, emailId;
    /**
     * The text the buttons act on: the raw scan before sending, a name/number/email summary after
     * a vCard, and rewritten in place by the visit and search buttons, so a second tap sees the
     * already prefixed value.
     */
    private String content;
    private String shareInfo;
    private LinearLayout contactInfo, qrLayout;
    String question_id = "";
    String game_id = "";
    Boolean fromGame = false;
    String attendee_id = "";
    /**
     * Category picked by the last setData call, always one of tel, vCard, webLink or text once
     * setData has run.
     */
    String type = "";
    private TextView unhideLiteral;

    @Override
    public void setLocaleTexts() {
        // Button labels come from getLocale keys, so they follow the app's selected language
        // rather than layout strings.
        visitWeb.setText(getLocale("VISIT_WEB"));
        shareBtn.setText(getLocale("SHARE"));
        cancel.setText(getLocale("CANCEL"));
        webSearch.setText(getLocale("WEB_SEARCH"));

    }

    @Override
    public String[] getScreenName() {
        // An empty array, so this screen supplies no names to the base class.
        return new String[0];
    }

    @Override
    public void initViews() {
        // setUp and setLocaleTexts dereference these fields, so they depend on these lookups
        // having run first.
        infoText = findViewById(R.id.info_text);
        resultText = findViewById(R.id.result_text);
        name = findViewById(R.id.name);
        contactNum = findViewById(R.id.contact_num);
        emailId = findViewById(R.id.mail_id);
        dateTimeStamp = findViewById(R.id.date_time);
        visitWeb = findViewById(R.id.visit_web);
        shareBtn = findViewById(R.id.visit_web);

        shareBtn = findViewById(R.id.share);

        cancel = findViewById(R.id.cancel_button);
        contactInfo = findViewById(R.id.contact_Infolay);
        webSearch = findViewById(R.id.web_search);
        toolbar = findViewById(R.id.toolbar);
        qrLayout = findViewById(R.id.lnrLay);
        unhideLiteral = findViewById(R.id.unhideLiteral);
    }

    @Override
    public void setUp() {

        // With a hidden attendee, only the unhide container is shown and no scan starts, so qrScan
        // stays unset; otherwise the scanner opens at once on the custom capture screen with
        // orientation locked.
        if (Utility.isAttendeeHidden(this)) {
            findViewById(R.id.containerUnhideAttendee).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.containerUnhideAttendee).setVisibility(View.GONE);
            qrScan = new IntentIntegrator(this);
            qrScan.setCaptureActivity(CaptureActivityTorbevo.class);
            qrScan.setOrientationLocked(true).initiateScan();
        }
        // Listeners are attached in both branches, so the buttons respond even when no scan was
        // started.
        visitWeb.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        cancel.setOnClickListener(this);
        webSearch.setOnClickListener(this);
        contactNum.setOnClickListener(this);
        emailId.setOnClickListener(this);
        setToolbar("QR Code", true);

    }

    @Override
    public int getLayout() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void showList(List<GameData> dataList) {

    }

    @Override
    public GamePresenter setPresenter() {
        return new GamePresenter(this);
    }


    @Override
    public void setThemeColors() {
        // Registers the toolbar for theming through the base class's colour list.
        viewsColorList.add(toolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        finishActivity();
    }

    @Override
    //Getting the scan results
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the scanner is handled; a cancelled scan or any other
        // request finishes the screen, since there is nothing to display. On success, the unhide
        // container is hidden and the result layout shown before parsing.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            findViewById(R.id.containerUnhideAttendee).setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            //retrieve scan result
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanningResult != null && scanningResult.getContents() != null) {
                //we have a result
                try {

                    // The network is checked before anything is stored or sent; without it, the
                    // user is told and the screen closes. With it, content is saved first because
                    // onClick builds on it, then the text goes to the presenter, and the views are
                    // filled without waiting for the reply.
                    if (Utility.hasNetwork(this)) {
                        content = scanningResult.getContents();
                        getPresenter().sendQRData(QRCaptureActivity.this, content);
                        setData(scanningResult);
                    } else {
                        showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                        finishActivity();
                    }
                } catch (Exception e) {
                    // Any exception from sending or display is only printed, leaving the screen as
                    // it is.
                    e.printStackTrace();
                }

            }

        } else {
            finish();
        }
    }

    @Override
    public void qrSent(String msg) {

        // A successful send is answered only with the scan-again prompt; the message text is not
        // shown.
        scanAnotherCard();
    }

    @Override
    public void qrSentOnFailure(String message, String errorBody) {
        // The error body gets a trailing space and newline so the dialog's question starts on its
        // own line, e.g. "Invalid code" becomes "Invalid code \nWould you like to scan more?".
        scanAnotherCardOnFailure(errorBody + " " + "\n");
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        getApplication().registerActivityLifecycleCallbacks(this);

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        getApplication().unregisterActivityLifecycleCallbacks(this);

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // These callbacks fire for every activity in the application, so any activity being
        // destroyed while this object is registered also finishes this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visit_web:

                if (!content.startsWith("http")) {
                    content = "http://" + content;
                }
                Bundle webViewBundle = new Bundle();
                webViewBundle.putString("header", content);
                webViewBundle.putString("url", content);
                goToNextScreen(WebViewActivity.class, webViewBundle);

                break;
            case R.id.share:

                // The share chooser opens only if some app can handle the send intent; otherwise a
                // toast is shown instead of a crash from an unresolved intent.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/html");

                shareIntent.putExtra(Intent.EXTRA_TEXT, content);

                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, getLocale("SHARE_USING")));
                } else {
                    showToast("Your device haven't any app to share this content");
                }

                break;
            case R.id.cancel_button:

                // Cancel restarts the scanner rather than closing the screen.
                qrScan.initiateScan();

                break;
            case R.id.web_search:

                // Text not starting with http is turned into a search address, e.g. hello becomes
                // the search URL ending in q=hello, which then starts with http, so a second tap
                // leaves it unchanged.
                if (!content.startsWith("http")) {
                    content = "http://www.google.com/search?q=" + content;

                }
                Bundle webBundle = new Bundle();
                webBundle.putString("header", content);
                webBundle.putString("url", content);
                goToNextScreen(WebViewActivity.class, webBundle);
                break;

            case R.id.contact_num:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still confirms the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNum.getText().toString()));
                // Send phone number to intent as data
                // Start the dialer activity by passing intent as an argument
                startActivity(intent);
                break;
            case R.id.mail_id:
                // Hands the tapped address to the email service with the subject "QR Code" and an
                // empty body.
                new Service<>(new EmailService())
                        .sendMessage(new EmailData(emailId.getText().toString(), "QR Code", ""), this);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 250 is handled. An empty result array, as on a cancelled request,
            // leaves permissionsGranted true, so the scanner starts anyway. This path builds a new
            // integrator without setCaptureActivity, so the library's default capture screen is
            // used.
            case 250: {
                // If request is cancelled, the result arrays are empty.
                boolean permissionsGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionsGranted = false;
                        break;
                    }
                }
                if (permissionsGranted) {
                    qrScan = new IntentIntegrator(this);
                    qrScan.setOrientationLocked(true).initiateScan();
                } else {
                    Toast.makeText(this, "Permission required to continue", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Yes reopens the scanner on the existing qrScan; No just dismisses, leaving the last result
     * on screen.
     */
    public void scanAnotherCard() {

        new AlertDialog.Builder(this)
                .setMessage(getLocale("DO_YOU_WANT_SCAN_MORE"))
                .setPositiveButton(getLocale("YES"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        qrScan.setOrientationLocked(true).initiateScan();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Same prompt as scanAnotherCard, with the server error text placed before the question.
     */
    public void scanAnotherCardOnFailure(String error) {
        new AlertDialog.Builder(this)
                .setMessage(error + "Would you like to scan more?")
                .setPositiveButton(getLocale("YES"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        qrScan.setOrientationLocked(true).initiateScan();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Fills the result panel from a scan: stamps the current date with the time converted to
     * AM/PM, picks a category from the text's prefix, then shows the views that category needs.
     */
    public void setData(IntentResult scanningResult) {
        String content = scanningResult.getContents();
        String time = DateTime.getInstance().getCurrentTime("MMMM dd, yyyy") + " at "
                + DateTime.getInstance().convertTimeInAmPm(
                DateTime.getInstance().getCurrentTime("HH:mm:ss"));
        dateTimeStamp.setText(time);
        type = "";
        if (content.startsWith("tel:")) {
            type = "tel";
        } else if (content.startsWith("BEGIN:")) {
            type = "vCard";
        } else if (content.startsWith("http://") || content.startsWith("www.") || content.startsWith("https://")) {
            type = "webLink";
        } else {
            type = "text";
        }

        switch (type) {
            case "vCard": {
                contactInfo.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.GONE);
                String fullName = "";
                String email = "";
                String contactNumber = "";
                // Lines are checked one by one: FN: or N: sets the name (a later one wins), a line
                // containing EMAIL gives the email, a line containing CELL or cell gives the
                // number, and other lines give a TEL number only while none is set yet. Values are
                // the piece between the first and second colon, e.g. TEL;TYPE=WORK:123 splits into
                // two parts and yields 123, while EMAIL: splits into one part, because trailing
                // empties are dropped, and yields an empty email.
                String[] arr = content.split("\n");
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].startsWith("FN:")) {
                        fullName = arr[i].substring(3);
                    } else if (arr[i].startsWith("N:")) {
                        fullName = arr[i].substring(2);
                    } else if (arr[i].contains("EMAIL")) {
                        int index = arr[i].split(":").length;
                        if (index == 1) {
                            email = "";
                        } else {
                            email = arr[i].split(":")[1];
                        }
                    } else if (arr[i].contains("CELL") || arr[i].contains("cell")) {
                        int index = arr[i].split(":").length;
                        if (index == 1) {
                            contactNumber = "";
                        } else {
                            contactNumber = arr[i].split(":")[1];
                        }
                    } else {
                        if (contactNumber.equalsIgnoreCase("")) {
                            if (arr[i].contains("TEL") || arr[i].contains("tel"))

                            {
                                int index = arr[i].split(":").length;
                                if (index == 1) {
                                    contactNumber = "";
                                } else {
                                    contactNumber = arr[i].split(":")[1];
                                }
                            }
                        }

                        if (contactNumber.equalsIgnoreCase("") && arr[i].contains("TEL;CELL"))
                        {
                            int index = arr[i].split(":").length;
                            if (index == 1) {
                                contactNumber = "";
                            } else {
                                contactNumber = arr[i].split(":")[1];
                            }
                        }

                    }
                }

                // Each contact field is shown only if it is non-blank after trimming, so a vCard
                // with only a name hides the number and email rows.
                if (!fullName.trim().isEmpty()) {
                    name.setText(fullName);
                    name.setVisibility(View.VISIBLE);
                } else {
                    name.setVisibility(View.GONE);
                }

                visitWeb.setVisibility(View.GONE);
                webSearch.setVisibility(View.GONE);

                if (!contactNumber.trim().isEmpty()) {
                    contactNum.setText(contactNumber);
                    contactNum.setVisibility(View.VISIBLE);
                } else {
                    contactNum.setVisibility(View.GONE);
                }

                if (!email.trim().isEmpty()) {
                    emailId.setText(email);
                    emailId.setVisibility(View.VISIBLE);
                } else {
                    emailId.setVisibility(View.GONE);
                }

                // content becomes the summary the share button sends, e.g. name A, number 1 and
                // email B give "A\n 1\nB", with a space after the first newline.
                this.content = fullName + "\n " + contactNumber + "\n" + email;
                infoText.setText(getLocale("QR_CODE_TEXT") + " "
                        + getLocale("CONTACT_INFORMATION").toLowerCase());
                break;
            }
            // The whole scan, tel: prefix included, is shown as text; no web buttons are offered.
            case "tel": {
                webSearch.setVisibility(View.GONE);
                visitWeb.setVisibility(View.GONE);
                resultText.setVisibility(View.VISIBLE);
                contactInfo.setVisibility(View.GONE);
                resultText.setText(content);

                infoText.setText(getLocale("QR_CODE_TEXT") + " "
                        + getLocale("CONTACT_INFORMATION").toLowerCase());
                break;
            }
            // Plain text offers only the web search button.
            case "text": {
                webSearch.setVisibility(View.VISIBLE);
                visitWeb.setVisibility(View.GONE);
                resultText.setVisibility(View.VISIBLE);
                contactInfo.setVisibility(View.GONE);
                resultText.setText(content);

                infoText.setText(getLocale("QR_CODE_TEXT") + " "
                        + getLocale("TEXT").toLowerCase());
                break;
            }
            case "webLink": {
                webSearch.setVisibility(View.GONE);
                visitWeb.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.VISIBLE);
                contactInfo.setVisibility(View.GONE);
                resultText.setText(content);

                infoText.setText(getLocale("QR_CODE_TEXT") + " "
                        + getLocale("WEBSITE").toLowerCase());
                break;
            }
            // type always matches one of the four cases above, so nothing reaches here.
            default:
        }

    }

    private boolean checkPermissionAPI23() {
        boolean permissionGranted = true;
        Permissions permission = Permissions.getInstance();
        List<String> permissionToAskFor = new ArrayList<>();

        ArrayList<String> permissionList = permission.hasCameraPermission(this).permissions;
        if (permissionList.size() > 0) {

            permissionToAskFor.add(Manifest.permission.CAMERA);
            permissionGranted = false;
        }


        if (!permissionGranted) {
            //Some permission are not granted
            //Ask them first
            permission.addPermission(permissionToAskFor).askForPermissions(this, 2);
            return false;
        } else {
            return true;
        }

    }


}
