/*
 * Exercises games, the leaderboard, the QR scanner and the photo gallery from the launcher against
 * the test backend. Most tests reach a screen through the menu, log in on the login screen it
 * shows, then act by clicking texts, while postAs writes to or reads from the backend directly to
 * set up or check scores, photos and activity counts. No camera runs: scan answers the capture
 * activity on top with a zxing scan result, and intents meant for other apps are read from
 * host.device. The fragment, grid, page and question helpers find views in the current activity
 * and throw an AssertionError naming what was not found.
 */
package com.torbevo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.client.android.Intents;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.activity_feed.feed_handler.CommentActivity;
import com.torbevo.backend.core.FileHandler;
import com.torbevo.gamification.GameQuestionActivity;
import com.torbevo.gamification.QRCaptureActivity;
import com.torbevo.gamification.QuestionDetailActivity;
import com.torbevo.gamification.QuestionsFragment;
import com.torbevo.leaderboard.LeaderboardActivity;
import com.torbevo.photogallery.PhotoGalleryDetail;
import com.torbevo.photogallery.PhotoGalleryFragment;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Games answered by scanning QR codes, the QR scanner, the leaderboard and the photo gallery, from the launcher. */
public class GamesPhotosJobsTest extends BackendTest {

    @Before
    public void launch() {
        // Each test begins with the summit opened and nobody logged in, so the first Games, Photo
        // Gallery or Scan QR Code menu shows login.
        host = new Host().launch().open("Harbor Tech Summit 2025");
    }

    // ---- games

    @Test
    public void gamesNeedLoginThenOpenAGameWithTheAttendeesScore() {
        // Games without a login shows the login screen; after logging in as Carla, the list is
        // awaited by one of her game titles.
        host.menu("Games");
        assertTrue(host.screen().contains("Login"));
        login("carla@example.com", "HTS-1190", "Session Explorer");
        assertTrue(host.screen().contains("Expo Scavenger Hunt"));

        host.click("Expo Scavenger Hunt");
        assertTrue(host.current() instanceof GameQuestionActivity);
        List<String> screen = host.screen();
        // The game screen shows Carla's score of 5, the game's instructions and its questions.
        // Answered questions are checked, so Q3 counts as answered and Q1 does not.
        for (String text : new String[]{"Score : 5", "Find the booths and scan their QR codes.", "Q1 (Expo hall, row A)", "Q2 (Expo hall, row B)"})
            assertTrue(text + " in " + screen, screen.contains(text));
        assertTrue(question("Q3 ").isChecked());
        assertFalse(question("Q1 (Expo hall, row A)").isChecked());

        // Opening an answered question shows a notice instead of its detail.
        host.click("Q3 ");
        assertTrue(host.screen().contains("You have already answered this question"));
    }

    @Test
    public void anAnswerScoresOnceAndRepeatsAreAlreadyScanned() {
        openQuestion("Expo Scavenger Hunt", "Q2 (Expo hall, row B)");
        // the same attendee answered it meanwhile on another device
        assertTrue(postAs("games.php", "301", "method=answer&game_id=901&question_id=9012&qr_code=HTS-GAME-ZEROTRUST").contains("\"score\":\"20\""));

        // Scanning the same code in the app is then refused, and the total stays at 20 instead of
        // doubling to 40.
        host.click("Scan the QR code to answer");
        scan("HTS-GAME-ZEROTRUST");
        assertTrue(host.screen().contains("You have already scanned this code"));
        assertTrue(postAs("games.php", "301", "method=list").contains("\"total_score\":\"20\""));
    }

    @Test
    public void answersAfterTheGamesTimeLimitAreTimedOut() {
        host.menu("Games");
        login("carla@example.com", "HTS-1190", "Expo Scavenger Hunt");
        // For Carla, a scan on Q1 of this game is refused with the time-up message rather than
        // scored.
        host.click("Expo Scavenger Hunt").click("Q1 (Expo hall, row A)").click("Scan the QR code to answer");
        scan("HTS-GAME-CLOUD");
        assertTrue(host.screen().contains("Time is up for this question"));
    }

    // ---- leaderboard

    @Test
    public void leaderboardRanksTheGamesPlayersByPoints() {
        // Alice's answer, worth 20 points, puts her at the top of the board.
        postAs("games.php", "301", "method=answer&game_id=901&question_id=9012&qr_code=HTS-GAME-ZEROTRUST");
        host.menu("Leaderboard").click("Expo Scavenger Hunt");

        assertTrue(host.current() instanceof LeaderboardActivity);
        List<String> screen = host.screen();
        // Each row shows four texts (rank, initials, name, points), so the twelve entries from #1
        // cover the three players in order.
        assertEquals(screen.toString(), List.of("#1", "AM", "Alice Morgan", "20", "#2", "BC", "Bob Chen", "10", "#3", "CD", "Carla Diaz", "5"),
                screen.subList(screen.indexOf("#1"), screen.indexOf("#1") + 12));
        RecyclerView list = host.current().findViewById(R.id.recyclerView);
        View bar = list.getChildAt(0).findViewById(R.id.background_color);
        // The first row's bar weight is its points over the sum of all shown points: 20 / (20 + 10
        // + 5) = 20/35, about 0.571.
        assertEquals(20 / 35f, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0.001);
    }

    // ---- photo gallery

    @Test
    public void galleryNeedsLoginThenShowsTheBackendsPhotosAndOpensOne() {
        host.menu("Photo Gallery");
        assertTrue(host.screen().contains("Login"));
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login");
        // The gallery loads after login without blocking, so the test polls until
        // PhotoGalleryFragment is shown and its grid holds both backend photos.
        host.until(() -> fragment() instanceof PhotoGalleryFragment && grid().getAdapter() != null && grid().getAdapter().getItemCount() == 2);
        SimpleDraweeView first = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.galleryPhoto);
        // The first cell's image controller points at the backend's map file, which proves the
        // image URL is built from the backend address.
        assertTrue(String.valueOf(first.getController()), String.valueOf(first.getController()).contains(backend.url() + "/files/map_expo.png"));

        openPhoto(0);
        assertTrue(host.current() instanceof PhotoGalleryDetail);
        // The detail pager shows each photo's uploader, and Admin for the keynote photo.
        View page = page("Expo floor map");
        assertEquals("Bob Chen", ((android.widget.TextView) page.findViewById(R.id.attendee_name)).getText().toString());
        assertEquals("Admin", ((android.widget.TextView) page("Opening keynote in the Main Hall").findViewById(R.id.attendee_name)).getText().toString());
    }

    @Test
    public void anUploadedPhotoWithItsCaptionAppearsInTheGallery() throws Exception {
        openGallery();
        // Add then Gallery makes the app send a get-content intent; the test answers it with a
        // file it wrote itself.
        host.menu("Add").click("Gallery");
        Intent gallery = last(Intent.ACTION_GET_CONTENT);
        byte[] picked = {(byte) 0xff, (byte) 0xd8, 7, 7, 7, (byte) 0xff, (byte) 0xd9};
        File photo = new File(context().getCacheDir(), "harbor.jpg");
        Files.write(photo.toPath(), picked);
        shadowOf(host.current()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        ((EditText) dialogView(R.id.comment)).setText("Sunset over the harbor");
        host.click("Upload").until(() -> grid().getAdapter().getItemCount() == 3);

        // The backend listing, read as Alice (301), keeps both the caption and her attendee id.
        String kept = postAs("photogallery.php", "301", "method=list");
        assertTrue(kept, kept.contains("\"caption\":\"Sunset over the harbor\"") && kept.contains("\"attendee_id\":\"301\""));
        // The new photo is looked up by its caption, since the test assumes no position for it in
        // the grid.
        int position = positionOf("Sunset over the harbor");
        openPhoto(position);
        View page = page("Sunset over the harbor");
        assertEquals("Alice Morgan", ((android.widget.TextView) page.findViewById(R.id.attendee_name)).getText().toString());
        // The image_url right after the caption is fetched from the backend to check that the
        // uploaded bytes match the picked ones.
        String image = kept.replaceAll("(?s).*\"caption\":\"Sunset over the harbor\",\"image_url\":\"([^\"]*)\".*", "$1");
        assertArrayEquals(picked, new URL(backend.url() + "/" + image).openStream().readAllBytes());
    }

    @Test
    public void aSavedPhotoIsDownloadedWithANotificationThatOpensIt() throws Exception {
        // Storage permissions are granted and a device activity is registered for image VIEW
        // intents before anything is saved.
        shadowOf(context()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(new ComponentName("device.viewer", "Viewer"));
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(new ComponentName("device.viewer", "Viewer"), images);
        openGallery();
        openPhoto(0);
        host.menu("Save");
        assertTrue(host.screen().contains("Do you want to save this image?"));
        host.click("Ok");

        // The file lands in FileHandler's PhotoGallery folder under the photo's file name. The
        // test polls until it exists, then compares it with the backend's bytes.
        File saved = new File(FileHandler.getBaseFolder(context(), "PhotoGallery"), "map_expo.png");
        host.until(saved::exists);
        assertArrayEquals(new URL(backend.url() + "/files/map_expo.png").openStream().readAllBytes(), Files.readAllBytes(saved.toPath()));
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 602 is updated to Download complete, so the wait is for that text and not
        // merely for the notification.
        host.until(() -> shadowOf(manager).getNotification(602) != null
                && "Download complete".equals(String.valueOf(shadowOf(manager).getNotification(602).extras.getCharSequence(Notification.EXTRA_TEXT))));
        Notification done = shadowOf(manager).getNotification(602);
        assertEquals("map_expo.png", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Its content intent views the file through the app's content provider URI, which is
        // checked by prefix only.
        Intent open = shadowOf(done.contentIntent).getSavedIntents()[0];
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.ccap.provider", open.getDataString().substring(0, "content://com.ccap.provider".length()));
    }

    @Test
    public void aFailedPhotoDownloadEndsItsNotification() throws ReflectiveOperationException {
        openGallery();
        openPhoto(0);
        host.menu("Save");
        // Reflection reaches the backend's private HttpServer and stops it, so the fetch after Ok
        // fails; the same notification then reads Download failed.
        java.lang.reflect.Field server = backend.getClass().getDeclaredField("server");
        server.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) server.get(backend)).stop(0); // the web server is gone before the photo is fetched
        host.click("Ok");
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download failed", String.valueOf(shadowOf(manager).getNotification(602).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void eachPhotosSpinnerStopsOnceItsOwnImageHasLoaded() {
        openGallery();
        openPhoto(0);
        // Both pages loaded in the pager have their progress bars gone, each hidden once its own
        // image has loaded.
        assertEquals(View.GONE, page("Expo floor map").findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, page("Opening keynote in the Main Hall").findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void scanningTheLastRightCodeCompletesTheGameWithItsTotal() {
        openQuestion("Session Explorer", "Q1 (Main Hall)");
        assertTrue(host.screen().contains("Scan the code shown after the opening keynote."));

        // Scanning the right code for this game's open question shows the points dialog, then the
        // completion dialog with the game total of 15.
        host.click("Scan the QR code to answer");
        scan("HTS-GAME-KEYNOTE");
        assertTrue(host.screen().toString(), host.screen().contains("You have answered question no.15 points"));
        host.click("Ok");
        assertTrue(host.screen().toString(), host.screen().contains("Congratulations!Session Explorer & Score : 15Points"));
        host.click("Ok");

        // After the game is completed the app returns to Gridhome, and opening the game again
        // shows the final score instead of its questions.
        assertTrue(host.current() instanceof Gridhome);
        host.click("Session Explorer");
        assertTrue(host.screen().contains("You have completed the game\nYour final score : 15"));
    }

    @Test
    public void aCodeInTheWrongFormatIsRefusedAndAWrongCodeScoresNothing() {
        openQuestion("Expo Scavenger Hunt", "Q1 (Expo hall, row A)");
        host.click("Scan the QR code to answer");
        // A code that is not in the game's format is refused before any answer is counted; OK
        // closes the notice.
        scan("not a game code");
        assertTrue(host.screen().contains("This QR code is not valid for this game"));
        host.click("OK");

        host.click("Scan the QR code to answer");
        // A well-formed code belonging to another question (Q2's) scores 0 yet still marks Q1
        // answered, and the score stays at 0.
        scan("HTS-GAME-ZEROTRUST");
        assertTrue(host.screen().toString(), host.screen().contains("Wrong answer0 points"));
        host.click("Ok");
        assertTrue(host.current() instanceof GameQuestionActivity);
        assertTrue(question("Q1 (Expo hall, row A)").isChecked());
        assertTrue(host.screen().contains("Score : 0"));
    }

    @Test
    public void anEventWithOneGameOpensItsQuestionsDirectly() {
        // Switches to the second event, which has its own confirmation code for Alice and a single
        // game.
        host.menu("Switch event").open("Riverside Health Forum 2026").menu("Games");
        login("alice@example.com", "RHF-3307", "Wellness Walk");

        assertTrue(host.current() instanceof Gridhome);
        // With only one game, the Games menu shows that game's QuestionsFragment inside Gridhome
        // instead of a list of games.
        assertTrue(fragment() instanceof QuestionsFragment);
        List<String> screen = host.screen();
        for (String text : new String[]{"Score : 0", "Scan the codes along the forum's wellness path.", "Q1 (Lobby)"})
            assertTrue(text + " in " + screen, screen.contains(text));
        host.click("Q1 (Lobby)");
        assertTrue(host.current() instanceof QuestionDetailActivity);
        assertTrue(host.screen().contains("Find the code at the hydration station."));
    }

    @Test
    public void aScannedBadgeIsSentShownWithItsContactActionsAndOffersToScanMore() {
        openScanner();
        // openScanner has to land on the capture activity, which host.history records.
        assertTrue(host.history.stream().anyMatch(a -> a instanceof QRCaptureActivity));

        // A vCard badge goes to the backend. The result screen lists the name, phone and mail, and
        // asks whether to scan more.
        scan("BEGIN:VCARD\nFN:Bob Chen\nTEL;CELL:+16175550188\nEMAIL:bob@example.com\nEND:VCARD");
        List<String> screen = host.screen();
        for (String text : new String[]{"Bob Chen", "+16175550188", "bob@example.com", "Do you want to scan more?"})
            assertTrue(text + " in " + screen, screen.contains(text));
        // No keeps the result on screen. Tapping the phone dials through ACTION_DIAL, and tapping
        // the mail goes through a chooser wrapping a mail intent.
        host.click("No").click("+16175550188");
        assertEquals("tel:+16175550188", last(Intent.ACTION_DIAL).getDataString());
        host.click("bob@example.com");
        Intent mail = last(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bob@example.com", mail.getData().getSchemeSpecificPart());

        // the backend keeps the scan: the same badge again is refused with its reason, and "scan more" opens the scanner
        host.click("Cancel");
        // Bob's attendee id 302 scanned as a plain code is refused by the backend as already
        // scanned, with his name in the reason.
        scan("302");
        assertTrue(host.screen().toString(), host.screen().contains("You have already scanned Bob Chen. \nWould you like to scan more?"));
        // Yes opens the capture activity again.
        host.click("Yes");
        assertTrue(host.current().getClass().getName(), host.current().getClass().getName().contains("Capture"));
    }

    @Test
    public void aScannedLinkOrTextIsRefusedByTheBackendAndOffersVisitSearchAndShare() {
        openScanner();
        // A link is refused by the backend as not an attendee's code, yet after No its text and
        // actions are still offered.
        scan("https://harbortech.example/expo");
        assertTrue(host.screen().contains("This QR code is not an attendee's code for this event. \nWould you like to scan more?"));
        host.click("No");
        assertTrue(host.screen().contains("https://harbortech.example/expo"));
        host.click("Visit website");
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://harbortech.example/expo", host.current().getIntent().getExtras().getString("url"));

        host.back();
        host.click("Cancel");
        scan("Booth A12");
        host.click("No");
        // A device activity that accepts text/html sends is registered before Share, and the
        // chooser's wrapped intent carries the scanned text.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(new ComponentName("device.share", "Share"));
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(new ComponentName("device.share", "Share"), sendFilter());
        host.click("Share");
        Intent share = last(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Booth A12", share.getStringExtra(Intent.EXTRA_TEXT));
        host.click("Web search");
        // Web search puts the scanned text, unescaped, into a search URL for WebViewActivity,
        // found through host.history rather than through the current activity.
        assertTrue(host.history.stream().anyMatch(a -> a instanceof WebViewActivity
                && "http://www.google.com/search?q=Booth A12".equals(a.getIntent().getExtras().getString("url"))));
    }

    @Test
    public void webSearchOnAScannedTextOpensOnlyTheBrowserAndBackReturnsToTheResult() {
        openScanner();
        scan("Booth A12");
        host.click("No").click("Web search");
        // Only the in-app browser opens, and back from it lands on the QRCaptureActivity.
        assertTrue(host.current() instanceof WebViewActivity);
        host.back();
        assertTrue(host.current().getClass().getName(), host.current() instanceof QRCaptureActivity);
    }

    @Test
    public void aPhotoIsLikedAndCommentedAndShowsBothWhenOpenedAgain() {
        openGallery();
        openPhoto(0);
        // Liking a photo updates its page's count at once.
        page("Expo floor map").findViewById(R.id.likeImage).performClick();
        host.settle();
        assertEquals("Likes 1", text(page("Expo floor map"), R.id.likeTxt));

        page("Expo floor map").findViewById(R.id.comment).performClick();
        host.settle();
        assertTrue(host.current() instanceof CommentActivity);
        host.type("Post your message", "Great map!");
        host.current().findViewById(R.id.sendBtn).performClick();
        // Waits until the comment shows and no dialog is left on screen before going back.
        host.until(() -> host.screen().contains("Great map!") && !host.screen().contains("[dialog]"));
        host.back();
        assertTrue(host.current() instanceof PhotoGalleryDetail);
        // Back on the pager, the page shows the like and the new comment count.
        assertEquals("Likes 1", text(page("Expo floor map"), R.id.likeTxt));
        assertEquals("Comments 1", text(page("Expo floor map"), R.id.comment));

        host.back();
        assertTrue(host.current() instanceof Gridhome);
        // Reopening the photo from the grid shows the same counts, and the backend's activity with
        // type_id 602, read as attendee 302, holds both the comment and the like.
        openPhoto(0);
        assertEquals("Likes 1", text(page("Expo floor map"), R.id.likeTxt));
        assertEquals("Comments 1", text(page("Expo floor map"), R.id.comment));
        String kept = postAs("activities.php", "302", "method=list");
        assertTrue(kept, kept.contains("\"type_id\":\"602\"") && kept.contains("Great map!") && kept.contains("\"likes_count\":1"));
    }

    // ---- helpers

    /** Logs in on the login screen shown, then waits for the text (when given) to show. */
    private void login(String email, String code, String then) {
        host.type("Email", email).type("Confirmation code", code).click("Login");
        // A null then skips waiting, for callers that check on their own where the app lands.
        if (then != null) host.until(() -> host.screen().contains(then));
    }

    private void openQuestion(String game, String question) {
        host.menu("Games");
        login("alice@example.com", "HTS-4821", game);
        host.click(game).click(question);
        assertTrue(host.current() instanceof QuestionDetailActivity);
    }

    /** The scanner on top (zxing's, the device's part) hands its result back as zxing's activity result. */
    private void scan(String contents) {
        // Only a capture activity on top can be answered. Its result carries zxing's result and
        // format extras, and finishing it hands them to the activity that started the scan.
        Activity scanner = host.current();
        assertTrue(scanner.getClass().getName(), scanner.getClass().getName().contains("Capture"));
        scanner.setResult(Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        scanner.finish();
        host.settle();
    }

    private CheckedTextView question(String text) {
        RecyclerView list = host.current().findViewById(R.id.recyclerView);
        // Walks only the rows that are laid out; the text must match exactly, trailing spaces
        // included, as with Q3.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView q = list.getChildAt(i).findViewById(R.id.question);
            if (text.contentEquals(q.getText())) return q;
        }
        throw new AssertionError("no question " + text);
    }

    private void openGallery() {
        host.menu("Photo Gallery");
        login("alice@example.com", "HTS-4821", null);
        // After login the app may land on another screen, so the menu is chosen again; then the
        // test polls until the grid holds at least one photo.
        if (!(fragment() instanceof PhotoGalleryFragment)) host.menu("Photo Gallery");
        host.until(() -> fragment() instanceof PhotoGalleryFragment && grid().getAdapter() != null && grid().getAdapter().getItemCount() > 0);
    }

    private RecyclerView grid() {
        return fragment().getView().findViewById(R.id.recyclerView);
    }

    private androidx.fragment.app.Fragment fragment() {
        return ((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void openPhoto(int position) {
        // Scrolling first makes sure the target row is laid out and has a holder to click.
        grid().scrollToPosition(position);
        host.settle();
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
    }

    private int positionOf(String caption) {
        List<com.torbevo.data.PhotoGalleryData> photos = ((com.torbevo.photogallery.PhotoGalleryAdapter) grid().getAdapter()).getList();
        // Searches the adapter's own list for an exact caption, and the first match wins.
        for (int i = 0; i < photos.size(); i++) if (caption.equals(photos.get(i).caption)) return i;
        throw new AssertionError("no photo " + caption);
    }

    /** The pager's page showing this caption. */
    private View page(String caption) {
        ViewPager pager = host.current().findViewById(R.id.viewPager);
        // Only pages the pager currently holds as children are searched, and the caption is read
        // from each page's EditText.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (caption.contentEquals(((EditText) pager.getChildAt(i).findViewById(R.id.caption)).getText())) return pager.getChildAt(i);
        throw new AssertionError("no page " + caption + " on " + host.screen());
    }

    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    private View dialogView(int id) {
        // Searches the most recent dialog Robolectric has shown.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The latest intent with this action that the app handed the device's own apps (dialer, mail, gallery, share sheet). */
    private Intent last(String action) {
        List<Intent> sent = host.device;
        // Searches from the newest end, so an action sent more than once returns its latest
        // intent.
        for (int i = sent.size() - 1; i >= 0; i--) if (action.equals(sent.get(i).getAction())) return sent.get(i);
        throw new AssertionError("no " + action + " among " + sent);
    }

    /** A request of another device or attendee, straight to the backend. */

    private void openScanner() {
        host.menu("Scan QR Code");
        login("alice@example.com", "HTS-4821", null);
        // Waits until login is gone; if the scanner did not open straight after, the menu is
        // chosen again.
        host.until(() -> !(host.current() instanceof com.torbevo.activities.LoginActivity));
        if (!host.current().getClass().getName().contains("Capture")) host.menu("Scan QR Code");
    }

    private static IntentFilter sendFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType declares a checked exception, which is rethrown unchecked here because the
        // type is fixed.
        try {
            filter.addDataType("text/html");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        return filter;
    }
}
