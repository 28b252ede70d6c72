/*
 * Presenter for a login screen. It checks the entered e-mail and password, shows progress, and
 * passes the credentials to the interactor, which calls back into onSuccessfulLogin.
 * screenNavigate then routes on a screen-name string. Depending on that name and on the
 * "for"/"from" extras in the view's bundle, it loads a fragment, starts an activity, views or
 * downloads a Link document, returns a result, or goes to the home grid. Document operations
 * report to one shared listener, which closes the activity when they complete.
 */
package com.torbevo.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.activity_feed.ActivityFeedMainFragment;
import com.torbevo.activity_feed.new_post.PostStatusActivity;
import com.torbevo.attendee.AttendeeFragment;
import com.torbevo.attendee.message.SendMessageActivity;
import com.torbevo.backend.DocumentController;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.api_core.IDownloadUpdater;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.calendar.CalendarFragment;
import com.torbevo.calendar.MeetingActivity;
import com.torbevo.calendar.invitation.InvitationActivity;
import com.torbevo.chat.FriendMainFragment;
import com.torbevo.data.Link;
import com.torbevo.data.ScheduleData;
import com.torbevo.download.ViewAllActivity;
import com.torbevo.fragments.WebViewFragment;
import com.torbevo.gamification.GameFragment;
import com.torbevo.gamification.QRCaptureActivity;
import com.torbevo.logistics.LogisticFragment;
import com.torbevo.message.MessageFragment;
import com.torbevo.messageboard.MessageBoardDetailActivity;
import com.torbevo.messageboard.MessageCommentActivity;
import com.torbevo.myaccount.MyAccountFragment;
import com.torbevo.notes.NoteActivity;
import com.torbevo.notes.NoteListFragment;
import com.torbevo.photogallery.PhotoGalleryFragment;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ListWatcher;
import com.torbevo.survey.SurveyFragment;

public class LoginPresenter extends BasePresenter<LoginContract.View, LoginContract.Interactor> implements LoginContract.Presenter, LoginContract.OnInteraction {
    /**
     * Shared by every DocumentController built in screenNavigate. Progress updates are ignored;
     * only completion matters.
     */
    private final IDownloadUpdater<DownloadResponse> downloadListener = new IDownloadUpdater<DownloadResponse>() {
        @Override
        public void onUpdate(DownloadResponse downloadResponse) {

        }

        @Override
        public void onCompleted(ApiResponse<DownloadResponse> response) {
            // The response is not inspected, so the activity closes whether the document operation
            // succeeded or failed.
            getView().finishActivity();
        }
    };
    private static final int REQUEST_CODE_FOR_PERMISSION = 2;

    public LoginPresenter(LoginContract.View view) {
        super(view);
    }


    @Override
    public void doLogin(String email, String password, Context context) {
        // Progress is shown before validation, so each failing check below must hide it again. The
        // && short-circuits. For example, email "" and password "" shows only the e-mail error,
        // because checkPassword is never reached.
        getView().showProgress(getLocale(context, "PLEASE_WAIT"));
        if (checkUserName(email, context) && checkPassword(password, context)) {
            // Passes this presenter as the OnInteraction callback, which is how onSuccessfulLogin
            // below gets invoked.
            getInteractor().doLogin(email, password, context, this);
        }
    }

    @Override
    public LoginContract.Interactor setInteractor() {
        return new LoginInteractor();
    }

    @Override
    public void onSuccessfulLogin() {
        getView().successfulLogin();
    }

    /**
     * Validate username; it must be a valid e-mail address.
     *
     * @param email the entered user name
     * @return true if valid, otherwise shows the e-mail error and returns false
     */
    public boolean checkUserName(String email, Context context) {
        // TextUtils.isEmpty is true for null as well as "", so Utility.isValidEmail is only
        // reached with a non-null, non-empty string.
        if (TextUtils.isEmpty(email) || !Utility.isValidEmail(email)) {
            getView().hideProgress();
            getView().onEmailError(getLocale(context, "INVALID_EMAIL_ADDRESS"));
            return false;
        }
        return true;
    }

    /**
     * Validate password; it must not be empty.
     *
     * @param password the entered password
     * @return true if valid, otherwise shows the password error and returns false
     */
    public boolean checkPassword(String password, Context context) {
        // Only emptiness is tested. A password of a single space passes and goes on to the
        // interactor.
        if (TextUtils.isEmpty(password)) {
            getView().hideProgress();
            getView().onPasswordError(getLocale(context, "INVALID_PASSWORD"));
            return false;
        }
        return true;
    }

    /**
     * Matching uses String.equals inside the switch, so it is case-sensitive: "Attendees" falls to
     * the default branch and goes to the home grid, like null. Names listed in the empty group
     * below do nothing at all.
     */
    public void screenNavigate(String screenName, Context context) {
        if (screenName == null) {
            getView().goToGridHome();
            return;
        }

        // Declared once because all cases share the switch's scope; each case reassigns them
        // before use.
        Bundle bundle;
        DocumentController documentController;
        switch (screenName) {
            case "discussion_board":
                 // Whatever bundle the view holds, including null, is handed to the fragment
                 // unchanged.
                 bundle = getView().getBundle();
                WebViewFragment webViewFragment = new WebViewFragment();
                getView().loadFragment(webViewFragment, bundle, webViewFragment.getClass().getName());
                break;
            case "game":
                GameFragment gameFragment = new GameFragment();
                // The view's bundle is not used here; the game screen always gets a fresh bundle
                // with from=game.
                Bundle gameBundle = new Bundle();
                gameBundle.putString("from", "game");
                getView().loadFragment(gameFragment, gameBundle, gameFragment.getClass().getName());
                break;
            case "attendees":
                 bundle = getView().getBundle();
                // The watcher is notified before the null check, so it fires even when there is no
                // bundle and nothing else happens.
                ListWatcher.getInstance().notifyList();
                if (bundle != null) {
                    // This read has no default, unlike the reads below, so a bundle reaching this
                    // line is expected to carry a "for" value.
                    if (bundle.getString("for").equalsIgnoreCase(Constants.AttendeeData.ATTENDEE_LOGIN)) {
                        AttendeeFragment attendeeFragment = new AttendeeFragment();
                        Bundle attendeeBundle = new Bundle();
                        attendeeBundle.putBoolean("isFromAttndee", true);
                        getView().loadFragment(attendeeFragment, attendeeBundle, attendeeFragment.getClass().getName());
                    } else {
                        // For "connect", an OK result with an empty bundle is returned. For
                        // "messages", the target attendee id is compared with the stored one:
                        // messaging yourself sends you home instead of to SendMessageActivity. Any
                        // other "for" value only finishes.
                        if (bundle.getString("for", "").equals("connect")) {
                            getView().activityResponse(Activity.RESULT_OK, new Bundle());
                        } else if (bundle.getString("for", "").equals("messages")) {
                            String attendeeId = bundle.getString("attendee_id");
                            if (attendeeId.equals(Preferences.getInstances(context).getAttendeeId())) {
                                getView().goToGridHome();
                            } else
                                getView().goToNextScreen(SendMessageActivity.class, bundle);
                        }
                        // Runs after every non-login attendee path, including right after starting
                        // SendMessageActivity.
                        getView().finishActivity();
                    }
                }
                break;

            case "messages":
                 bundle = getView().getBundle();
                if (bundle != null) {
                    // Only a from=messages bundle loads the message list, with no arguments. Any
                    // other bundle returns OK and closes.
                    if (bundle.getString("from", "").equals("messages")) {
                        MessageFragment messageFragment = new MessageFragment();
                        getView().loadFragment(messageFragment, null, messageFragment.getClass().getName());
                    } else {
                        getView().activityResponse(Activity.RESULT_OK, new Bundle());
                        getView().finishActivity();
                    }
                }
                break;


            case "schedule":
                 bundle = getView().getBundle();
                if (bundle != null) {
                    // The forSchedule flag is checked before any "for" value, so a bundle with
                    // forSchedule=true and for=download opens NoteActivity and downloads nothing.
                    if (bundle.getBoolean("forSchedule", false)) {
                        getView().goToNextScreen(NoteActivity.class, bundle);
                        getView().finishActivity();
                    } else if (bundle.getString("for", "").equals("download")) {
                        // Both storage permissions are required. If either is missing, permission
                        // is requested with code 101 and no document work starts on this call. The
                        // (Activity) cast means context must be an Activity here, or a
                        // ClassCastException is thrown.
                        if (Permissions.getInstance().hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) && Permissions.getInstance().hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Schedule documents use ScheduleData.class; every other document
                            // branch passes Link.class.
                            documentController = new DocumentController(context, ScheduleData.class);
                            documentController.setListener(downloadListener);
                            // Bundle.getBoolean returns false for a missing key, so without
                            // "isview" the resource is downloaded rather than viewed.
                            if (bundle.getBoolean("isview")) {
                                documentController.viewResource((Link) bundle.getSerializable("data"));
                            } else {
                                documentController.downloadResource((Link) bundle.getSerializable("data"));
                            }
                        } else {
                            Permissions.getInstance().checkReadWritePermissions((Activity) context).askForPermissions(((Activity) context), 101);
                        }

                    } else if (bundle.getString("for", "").equals("logistics")) {
                        getView().goToNextScreen(WebViewActivity.class, bundle);
                        getView().finishActivity();
                    } else if (bundle.getString("for", "").equals("view")) {
                        if (Permissions.getInstance().hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) && Permissions.getInstance().hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            documentController = new DocumentController(context, ScheduleData.class);
                            documentController.setListener(downloadListener);
                            documentController.viewResource((Link) bundle.getSerializable("data"));
                        } else {
                            Permissions.getInstance().checkReadWritePermissions((Activity) context).askForPermissions(((Activity) context), 101);
                        }
                    }
                }
                break;

            // Both names open the same note list with the view's bundle.
            case "things_to_do":
            case "my_notes":
                 bundle = getView().getBundle();
                NoteListFragment noteListFragment = new NoteListFragment();
                getView().loadFragment(noteListFragment, bundle, noteListFragment.getClass().getName());
                break;

            case "qrcode":
                // This is the only branch that starts an activity through the context directly. It
                // then closes with finishLoginActivity rather than finishActivity.
                context.startActivity(new Intent(context, QRCaptureActivity.class));
                getView().finishLoginActivity();
                break;

            case "downloads":
                getView().goToNextScreen(ViewAllActivity.class, null);
                getView().finishActivity();
                break;

            case "view_All":
                // No permission check and no null check here. The bundle must hold a Link under
                // "data", which is only viewed, and the listener closes the activity on
                // completion.
                bundle = getView().getBundle();
                documentController = new DocumentController(context, Link.class);
                documentController.setListener(downloadListener);
                documentController.viewResource((Link) bundle.getSerializable("data"));
                break;

            case "my account":
                // Loads with no arguments; the watcher is notified after the fragment is
                // requested.
                MyAccountFragment myAccountFragment = new MyAccountFragment();
                getView().loadFragment(myAccountFragment, null, myAccountFragment.getClass().getName());
                ListWatcher.getInstance().notifyList();
                break;

            case "mycalendar":
                bundle = getView().getBundle();
                // Meeting needs a bundle, visible attendees and for=Meeting. For example,
                // for=Meeting while attendees are hidden fails here, fails the ViewAllInvitation
                // test too, and ends in the last branch, which only notifies and finishes. Every
                // path notifies the watcher and finishes.
                if (bundle != null && !Utility.isAttendeeHidden(context) && bundle.getString("for", "").equals("Meeting")) {
                    getView().goToNextScreen(MeetingActivity.class, bundle);
                    getView().finishActivity();
                    ListWatcher.getInstance().notifyList();
                } else if (bundle != null && bundle.getString("for", "").equals("ViewAllInvitation")) {
                    getView().goToNextScreen(InvitationActivity.class, bundle);
                    getView().finishActivity();
                    ListWatcher.getInstance().notifyList();
                } else {
                    ListWatcher.getInstance().notifyList();
                    getView().finishActivity();
                }
                break;

            // nothing to do for these screens
            case "speakers":
            case "sponsors":
            case "search":
            case "ListDetailActivity":
            case "maps":
            case "new_meeting":
            case "sessionDoc":
            case "exhibitors":
            case "Alerts":
                break;

            // These five names download the bundled Link and close at once. The close does not
            // wait for the download; the listener's completion callback also calls finishActivity
            // later.
            case "speaker":
            case "sponsor":
            case "attendee":
            case "exhibitor":
            case "session":
                bundle = getView().getBundle();
                documentController = new DocumentController(context, Link.class);
                documentController.setListener(downloadListener);
                documentController.downloadResource((Link) bundle.getSerializable("data"));
                getView().finishActivity();
                break;

            case "message_board_comment":
                // Passes the view's bundle to the comment screen, then closes and notifies the
                // watcher.
                bundle = getView().getBundle();
                getView().goToNextScreen(MessageCommentActivity.class, bundle);
                getView().finishActivity();
                ListWatcher.getInstance().notifyList();
                break;

            case "message_board_activity":
                // Same sequence as the comment case, but opens the board detail screen.
                bundle = getView().getBundle();
                getView().goToNextScreen(MessageBoardDetailActivity.class, bundle);
                getView().finishActivity();
                ListWatcher.getInstance().notifyList();
                break;

            case "survey":
                // Opens with no arguments and does not close the activity.
                SurveyFragment surveyFragment = new SurveyFragment();
                getView().loadFragment(surveyFragment, null, surveyFragment.getClass().getName());
                break;

            case "photo_gallery":
                // Opens with no arguments and does not close the activity.
                PhotoGalleryFragment photoGalleryFragment = new PhotoGalleryFragment();
                getView().loadFragment(photoGalleryFragment, null, photoGalleryFragment.getClass().getName());
                break;

            case "activity_feed":
                bundle = getView().getBundle();
                // The bundle is read without a null check. for=postStatus opens the post screen
                // with no extras. Any other value replaces the view's bundle with a new one
                // holding from=login.
                if (bundle.getString("for", "").equals("postStatus")) {
                    getView().goToNextScreen(PostStatusActivity.class, null);
                    getView().finishLoginActivity();
                } else {
                    bundle = new Bundle();
                    bundle.putString("from", "login");
                    ActivityFeedMainFragment activityFeedFragment = new ActivityFeedMainFragment();
                    getView().loadFragment(activityFeedFragment, bundle, activityFeedFragment.getClass().getName());
                }
                break;

            case "i2i":
                // Reuses the attendee fragment with its own bundle: from=i2i, a null id and
                // isFromAttndee=false, whereas the login attendee path sets that flag to true.
                AttendeeFragment i2iFragment = new AttendeeFragment();
                bundle = new Bundle();
                bundle.putString("from", "i2i");
                bundle.putString("id", null);
                bundle.putBoolean("isFromAttndee", false);
                getView().loadFragment(i2iFragment, bundle, i2iFragment.getClass().getName());
                break;

            case "logistics2":
            case "logistics3":
            case "logistics4":
            case "logistics5":
                // The four numbered logistics names share one fragment and get the view's bundle
                // unchanged.
                LogisticFragment logisticFragment = new LogisticFragment();
                bundle = getView().getBundle();
                getView().loadFragment(logisticFragment, bundle, logisticFragment.getClass().getName());
                break;
            case "logistics":
                bundle = getView().getBundle();
                if (bundle != null) {
                    // Both from=logistics and for=conf are required to hand the "url" extra
                    // (default "") to the view. Any other bundle downloads its Link with no
                    // storage-permission check, unlike the schedule branch. Both paths finish; a
                    // null bundle does nothing.
                    if (bundle.getString("from", "").equals("logistics") && bundle.getString("for", "").equals("conf")) {
                        getView().fromSession(bundle.getString("url", ""));
                        getView().finishActivity();
                    } else {
                        documentController = new DocumentController(context, Link.class);
                        documentController.setListener(downloadListener);
                        documentController.downloadResource((Link) bundle.getSerializable("data"));
                        getView().finishActivity();
                    }
                }
                break;

            case "calendar_login":
                CalendarFragment calendarFragment = new CalendarFragment();
                bundle = getView().getBundle();
                // Notifies the watcher before the calendar fragment is loaded with the view's
                // bundle.
                ListWatcher.getInstance().notifyList();
               getView().loadFragment(calendarFragment, bundle, calendarFragment.getClass().getName());
                break;
            case "chat":
                FriendMainFragment friendMainFragment = new FriendMainFragment();
                // Loads the friend list with no arguments and does not finish the activity.
                getView().loadFragment(friendMainFragment,null,friendMainFragment.getClass().getName());
                break;
            default:
                // Unmatched names go to the home grid, as null does at the top.
                getView().goToGridHome();

        }
    }

}
