/*
 * Drives the activity feed end to end from the launcher against the test backend. Each test opens
 * the event, logs in if it needs to, opens the feed from the menu, then clicks views and checks
 * both what the All posts and My posts tabs show and what postAs reads back from the backend. The
 * tab, row, heart and texts helpers read the screen by walking visible TextViews, so assertions
 * compare displayed strings rather than adapter data. postAs changes backend state behind the
 * app's back, which is why tests refresh or settle before checking. The tall-screen qualifier
 * keeps more rows laid out, and row needs that because it only finds rows with a bound view
 * holder.
 */
package com.torbevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.google.gson.JsonArray;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activity_feed.ActivityFeedMainFragment;
import com.torbevo.activity_feed.FeedFragment;
import com.torbevo.activity_feed.feed_handler.CommentActivity;
import com.torbevo.activity_feed.feed_handler.FeedAdapter;
import com.torbevo.activity_feed.likers.LikersListActivity;
import com.torbevo.activity_feed.new_post.CheckInActivity;
import com.torbevo.activity_feed.new_post.PostStatusActivity;
import com.torbevo.backend.core.base.CheckinNextActivity;
import com.torbevo.exhibitor.ExhibitorDetailActivity;
import com.torbevo.photogallery.PhotoGalleryFragment;
import com.torbevo.session.SessionDetailActivity;
import com.torbevo.speaker.SpeakerDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity feed from the launcher: reading, liking, likers, comments, deleting, posting, tags and cross-posting. */
@Config(qualifiers = "h2400dp")
public class FeedJobsTest extends BackendTest {

    /**
     * Texts of the posts the backend starts with. In All posts they appear newest first: ALICE,
     * then a check-in row shown by its session tag, then CARLA, then BOB. Only ALICE's post
     * belongs to the attendee who logs in as alice.
     */
    private static final String BOB = "Great keynote this morning! Who else is at #HTS2025?", CARLA = "The expo floor is open, grab a map at the entrance.",
            ALICE = "Looking for people working on offline sync. Let's chat!", KEYNOTE = "Opening Keynote: The Next Decade of Cloud";

    @Before
    public void launch() {
        // Tests start on the launcher with the summit already opened and no attendee logged in;
        // likeTogglesAtOnceAndTheCountAndBackendFollow relies on this for its first, refused like.
        host = new Host().launch().open("Harbor Tech Summit 2025");
    }

    @Test
    public void feedListsAllPostsNewestFirstMyPostsAndRefreshes() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        // tab keeps only the listed texts, in screen order, so the check-in shows up as its tag
        // text; My posts (false) holds Alice's post alone.
        assertEquals(Arrays.asList(ALICE, "at Zero-Trust Networks in Practice", CARLA, BOB), tab(true, ALICE, "at Zero-Trust Networks in Practice", CARLA, BOB));
        assertEquals(Arrays.asList(ALICE), tab(false, ALICE, CARLA, BOB));

        // Attendee 302 posts straight to the backend. The open tabs only show the post after the
        // pull-to-refresh callback is called and settle lets the reload finish.
        postAs("activities.php", "302", "method=post&status=Coffee+at+booth+7");
        feed().onRefresh();
        host.settle();
        assertEquals(Arrays.asList("Coffee at booth 7", ALICE), tab(true, "Coffee at booth 7", ALICE));
        assertEquals(Arrays.asList(ALICE), tab(false, "Coffee at booth 7", ALICE));
    }

    @Test
    public void olderPostsLoadAsTheListScrollsToItsEnd() {
        // Twenty new posts from attendee 302 fill the first load, so BOB, the oldest seeded post,
        // is not on screen until more posts are loaded.
        for (int i = 1; i <= 20; i++) postAs("activities.php", "302", "method=post&status=Update+" + i);
        host.menu("Activity Feed");
        assertEquals(Arrays.asList("Update 20"), tab(true, "Update 20", BOB));

        RecyclerView list = fragment(true).getView().findViewById(R.id.recyclerView);
        // Scrolling far past the end triggers loading of older posts: 20 new plus the 4 seeded
        // rows gives 24 items, with BOB last at index 23.
        list.scrollBy(0, 100000);
        host.settle();
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals(BOB, ((FeedAdapter) list.getAdapter()).getItem(23).statusData.status);
    }

    @Test
    public void likeTogglesAtOnceAndTheCountAndBackendFollow() {
        host.menu("Activity Feed");
        // Liking while logged out is refused with a toast and nothing else changes.
        row(CARLA).findViewById(R.id.likeImage).performClick();
        assertEquals("You are not logged in", ShadowToast.getTextOfLatestToast());

        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        row(CARLA).findViewById(R.id.likeImage).performClick();
        // Read before settle, so the heart has to flip on the click itself, ahead of the request.
        assertEquals(R.drawable.like, heart(CARLA)); // before the backend answers
        host.settle();
        // After settle the count follows, and the backend's activity 702 (CARLA's post) lists only
        // Alice's id 301 as liker, with its other fields unchanged.
        assertTrue(texts(row(CARLA)).contains("Likes 1"));
        assertTrue(postAs("activities.php", "301", "method=list").contains("\"activity_id\":\"702\",\"type\":\"postimage\",\"type_id\":\"\",\"name\":\"\",\"modified\":\"2025-10-14 10:40:00\",\"liker_array\":[\"301\"]"));

        // Tapping the count text rather than the heart opens the likers list, which now names
        // Alice.
        row(CARLA).findViewById(R.id.likeTxt).performClick();
        host.settle();
        assertTrue(host.current() instanceof LikersListActivity);
        assertTrue(host.screen().contains("Alice Morgan"));
        host.back();

        // A second tap unlikes: the heart goes back to unlike, the count to 0 and the backend's
        // liker array to empty.
        row(CARLA).findViewById(R.id.likeImage).performClick();
        host.settle();
        assertEquals(R.drawable.unlike, heart(CARLA));
        assertTrue(texts(row(CARLA)).contains("Likes 0"));
        assertTrue(postAs("activities.php", "301", "method=list").contains("\"activity_id\":\"702\",\"type\":\"postimage\",\"type_id\":\"\",\"name\":\"\",\"modified\":\"2025-10-14 10:40:00\",\"liker_array\":[]"));
    }

    @Test
    public void likeRevertsWhenTheBackendRefusesIt() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        // Attendee 303 deletes activity 702, CARLA's post, on the backend while the app still
        // shows it. The like request then cannot succeed, and the heart and count must return to
        // the unliked state.
        postAs("activities.php", "303", "method=delete&activity_id=702");
        row(CARLA).findViewById(R.id.likeImage).performClick();
        host.settle();
        assertEquals(R.drawable.unlike, heart(CARLA));
        assertTrue(texts(row(CARLA)).contains("Likes 0"));
    }

    @Test
    public void likersListShowsWhoLikedAPost() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        // BOB's seeded post has likes from Alice and Carla; the list's title and names come from
        // the backend, and Bob is not among them.
        row(BOB).findViewById(R.id.likeTxt).performClick();
        host.settle();
        assertTrue(host.current() instanceof LikersListActivity);
        assertTrue(host.screen().contains("title: Likes"));
        assertTrue(host.screen().contains("Alice Morgan"));
        assertTrue(host.screen().contains("Carla Diaz"));
        assertFalse(host.screen().contains("Bob Chen"));
    }

    @Test
    public void commentIsRefusedWhenEmptyThenAppearsAndRaisesTheCount() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        row(CARLA).findViewById(R.id.comment).performClick();
        host.settle();
        assertTrue(host.current() instanceof CommentActivity);
        // Sending with an empty box only toasts. The later count of 1 shows that nothing was
        // posted by this send.
        send();
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());

        host.type("Post your message", "Nice map, thanks!");
        send();
        assertTrue(host.screen().contains("Nice map, thanks!"));
        // The comment is stored on the backend as well as shown on the comment screen.
        assertTrue(postAs("activities.php", "303", "method=list").contains("\"comment\":\"Nice map, thanks!\""));

        // Back on the feed, CARLA's row shows the raised count and the latest comment as name:
        // text, without a refresh.
        host.back();
        assertTrue(texts(row(CARLA)).contains("Comments 1"));
        assertTrue(texts(row(CARLA)).contains("Alice Morgan: Nice map, thanks!"));
    }

    @Test
    public void myPostIsDeletedFromBothTabsAndTheBackend() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        // The delete button is hidden on BOB's post and shown on Alice's own.
        assertEquals(View.GONE, row(BOB).findViewById(R.id.deleteBtn).getVisibility());
        row(ALICE).findViewById(R.id.deleteBtn).performClick();
        host.settle();
        assertTrue(host.screen().contains("Do you want to delete this post?"));
        // Confirming the dialog removes the post from both tabs at once and from the backend's
        // list.
        host.click("Yes");

        assertEquals(Arrays.asList(CARLA, BOB), tab(true, ALICE, CARLA, BOB));
        assertEquals(new ArrayList<>(), tab(false, ALICE, CARLA, BOB));
        assertFalse(postAs("activities.php", "301", "method=list").contains(ALICE));
    }

    @Test
    public void postWithPhotoAndSessionTagAppearsFirstInBothTabs() throws Exception {
        // Starting a post while logged out goes to login first. After logging in, the post screen
        // opens instead of the feed, which is what until waits for.
        host.menu("Activity Feed");
        host.current().findViewById(R.id.newFeedBtn).performClick();
        host.settle();
        assertTrue(host.current() instanceof LoginActivity);
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login")
                .until(() -> host.current() instanceof PostStatusActivity);

        host.type("Add a post and start sharing", "Front row seats");
        byte[] photo = pickPhoto();
        host.click("I am at");
        assertTrue(host.current() instanceof CheckInActivity);
        host.click("Sessions");
        assertTrue(host.current() instanceof CheckinNextActivity);
        host.click(KEYNOTE);
        assertTrue(host.current() instanceof PostStatusActivity);
        assertTrue(host.screen().contains(KEYNOTE));
        // Send is followed by waiting for Gridhome before the tabs are read.
        host.menu("Send").until(() -> host.current() instanceof Gridhome);

        // a row shows its tag above its text; Bob's older post is also tagged with the keynote
        assertEquals(Arrays.asList("at " + KEYNOTE, "Front row seats", ALICE), tab(true, "Front row seats", "at " + KEYNOTE, ALICE).subList(0, 3));
        assertEquals(Arrays.asList("at " + KEYNOTE, "Front row seats"), tab(false, "Front row seats", "at " + KEYNOTE, ALICE).subList(0, 2));
        String posted = postAs("activities.php", "301", "method=list&mine=1");
        // The attendee's own posts (mine=1) hold the session tag with id 1001, type session and
        // the session's name.
        assertTrue(posted, posted.contains("\"tag_id\":\"1001\",\"tag_type\":\"session\",\"tag_name\":\"" + KEYNOTE + "\""));
        // The uploaded file path is cut out of the listing and fetched from the backend root (the
        // /main part of its URL swapped for /) to compare its bytes with the picked photo.
        String image = posted.replaceAll("(?s).*\"image\":\"(files/upload_[^\"]+)\".*", "$1");
        assertArrayEquals(photo, new URL(backend.url().replace("/main", "/") + image).openStream().readAllBytes());
    }

    @Test
    public void aSpeakerPickedAtCheckInTagsThePost() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        host.current().findViewById(R.id.newFeedBtn).performClick();
        host.settle();
        // Same check-in flow as above, through Speakers; picking a speaker returns to the post
        // screen.
        host.type("Add a post and start sharing", "Meeting Dana").click("I am at").click("Speakers").click("Dana Whitfield");
        assertTrue(host.current() instanceof PostStatusActivity);
        host.menu("Send").until(() -> host.current() instanceof Gridhome);
        assertEquals(Arrays.asList("at Dana Whitfield", "Meeting Dana"), tab(false, "at Dana Whitfield", "Meeting Dana"));
        // The backend keeps the speaker tag with id 201, and tapping the tag later passes that
        // same id as the id extra.
        assertTrue(postAs("activities.php", "301", "method=list&mine=1").contains("\"tag_id\":\"201\",\"tag_type\":\"speaker\",\"tag_name\":\"Dana Whitfield\""));
        // the text post's tag opens the tagged speaker
        host.click("at Dana Whitfield");
        assertTrue(host.current() instanceof SpeakerDetailActivity);
        assertEquals("201", host.current().getIntent().getExtras().getString("id"));
    }

    @Test
    public void tappingATagOpensTheTaggedSessionSpeakerExhibitorOrPhoto() {
        // Attendee 302 adds posts tagged with a speaker, an exhibitor and a photo gallery entry.
        // The two session tags come from the seeded posts.
        postAs("activities.php", "302", "method=post&status=Hi&tag_type=speaker&tag_id=201&tag_name=Dana+Whitfield");
        postAs("activities.php", "302", "method=post&status=Hi&tag_type=exhibitor&tag_id=401&tag_name=CloudNimbus");
        postAs("activities.php", "302", "method=post&status=Hi&image=files/splash_hts.png&tag_type=photo_gallery&tag_id=601&tag_name=Photo+Gallery");
        host.login("alice@example.com", "HTS-4821");
        // Each tag opens its target's screen with the tag id in the id extra, e.g. 1001 for the
        // keynote and 1003 for the zero-trust session; back returns to the feed for the next tag.
        host.menu("Activity Feed").click("at " + KEYNOTE);
        assertTrue(host.current() instanceof SessionDetailActivity);
        assertEquals("1001", host.current().getIntent().getExtras().getString("id"));
        host.back().click("at Zero-Trust Networks in Practice");
        assertEquals("1003", host.current().getIntent().getExtras().getString("id"));
        host.back().click("at Dana Whitfield");
        assertTrue(host.current() instanceof SpeakerDetailActivity);
        host.back().click("at CloudNimbus");
        assertTrue(host.current() instanceof ExhibitorDetailActivity);
        // The exhibitor screen shows data loaded for that exhibitor, such as its mail address.
        assertTrue(host.screen().contains("hello@cloudnimbus.example"));
        host.back().click("at Photo Gallery");
        // A photo_gallery tag opens CheckinNextActivity hosting PhotoGalleryFragment, with 601 as
        // the id extra.
        assertTrue(host.current() instanceof CheckinNextActivity);
        assertEquals("601", host.current().getIntent().getExtras().getString("id"));
        assertTrue(((CheckinNextActivity) host.current()).getSupportFragmentManager().getFragments().get(0) instanceof PhotoGalleryFragment);
    }

    @Test
    public void tagOfAPostWithoutTypeOpensTheTaggedSpeaker() {
        postAs("activities.php", "302", "method=post&status=Hi&tag_type=speaker&tag_id=201&tag_name=Dana+Whitfield");
        // The type field is removed directly from the backend's stored data for event 101, on the
        // last activity, which the test takes to be the one just posted. Opening the speaker can
        // then rest only on the tag fields.
        JsonArray posts = backend.event("101").getAsJsonArray("activities");
        posts.get(posts.size() - 1).getAsJsonObject().remove("type");
        host.menu("Activity Feed").click("at Dana Whitfield");
        assertTrue(host.current() instanceof SpeakerDetailActivity);
    }

    @Test
    public void crossPostHandsTheTextAndUploadedImageToEachNetwork() throws Exception {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Activity Feed");
        host.current().findViewById(R.id.newFeedBtn).performClick();
        host.settle();
        // Cross-posting with empty text is refused with a toast and hands nothing to the device.
        click(R.id.fb);
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertTrue(host.device.isEmpty());

        host.type("Add a post and start sharing", "At the summit");
        // Without a photo, the text alone goes to the twitter icon's app as an ACTION_SEND intent.
        click(R.id.twitter);
        assertEquals("com.twitter.android", shared().getPackage());
        assertEquals("At the summit", shared().getStringExtra(Intent.EXTRA_TEXT));

        byte[] photo = pickPhoto();
        // With a photo, each of these icons shares the text followed by the uploaded file's link.
        // The file name is fetched from the backend's files folder to prove that the bytes
        // arrived.
        for (int icon : new int[]{R.id.fb, R.id.linkedin}) {
            click(icon);
            String text = shared().getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.matches("At the summit http://media\\.example/main/files/upload_\\d+\\.jpg"));
            String file = text.substring(text.lastIndexOf('/') + 1);
            assertArrayEquals(photo, new URL(backend.url().replace("/main", "/files/") + file).openStream().readAllBytes());
        }
        // The loop clicked fb and then linkedin, so the last intent is linkedin's and the one
        // before it is facebook's.
        assertEquals("com.linkedin.android", shared().getPackage());
        assertEquals("com.facebook.katana", host.device.get(host.device.size() - 2).getPackage());
    }

    private Intent shared() {
        // The latest intent the app handed to the device, which has to be a send intent.
        Intent intent = host.device.get(host.device.size() - 1);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent;
    }

    // --- helpers

    private Fragment fragment() {
        // The screen Gridhome currently shows in its container; the callers expect the feed there.
        return ((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ActivityFeedMainFragment feed() {
        return (ActivityFeedMainFragment) fragment();
    }

    private FeedFragment fragment(boolean allPosts) {
        // The two tabs are child fragments told apart by their ALL POSTS argument: true is All
        // posts and false is My posts.
        for (Fragment f : feed().getChildFragmentManager().getFragments())
            if (f instanceof FeedFragment && f.getArguments().getBoolean("ALL POSTS") == allPosts) return (FeedFragment) f;
        throw new AssertionError("no tab");
    }

    /** The texts among these the tab shows, in its order. */
    private List<String> tab(boolean allPosts, String... among) {
        // Filters in screen order and keeps duplicates; two rows tagged with the keynote, for
        // example, give two entries.
        List<String> shown = new ArrayList<>();
        for (String text : texts(fragment(allPosts).getView().findViewById(R.id.recyclerView)))
            if (Arrays.asList(among).contains(text)) shown.add(text);
        return shown;
    }

    /** The All posts row showing this text. */
    private View row(String text) {
        RecyclerView list = fragment(true).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows that are not laid out have no holder and are skipped, so the text must be on
            // screen for the row to be found.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        throw new AssertionError("no row " + text);
    }

    private int heart(String text) {
        // Reads the resource id the heart's drawable was created from, for comparison with like or
        // unlike.
        return shadowOf(((ImageButton) row(text).findViewById(R.id.likeImage)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Invisible or gone views and all their children add nothing, so collapsed parts of a row
        // never match.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are skipped and the rest trimmed; the result lists a view tree's texts in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private void send() {
        click(R.id.sendBtn);
    }

    private void click(int id) {
        host.current().findViewById(id).performClick();
        host.settle();
    }

    /** Picks a photo from the gallery (the device's) on the post screen. */
    private byte[] pickPhoto() throws Exception {
        // The camera button offers a choice, and Gallery makes the app hand a get-content intent
        // to the device.
        click(R.id.camera);
        host.click("Gallery");
        Intent gallery = host.device.get(host.device.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A small fixed byte array is written to the cache and returned, so callers can compare
        // the bytes the server holds against it.
        byte[] picked = {(byte) 0xff, (byte) 0xd8, 7, 7, 7, (byte) 0xff, (byte) 0xd9};
        File photo = new File(context().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), picked);
        // The result goes to the current activity as if the gallery had answered, and settle lets
        // the app read the file.
        shadowOf(host.current()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        return picked;
    }

    /** Another attendee's (or this one's) request to the backend's activities endpoint, as the app would send it. */
}
