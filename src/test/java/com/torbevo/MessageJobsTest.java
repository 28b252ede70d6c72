/*
 * Drives the app from its launcher through private messaging and the organiser's message board,
 * checking screens, toasts and field errors against what the test backend stores. Each test starts
 * with the event already opened by the @Before step. Tests move through the app with the shared
 * host object, using `click`, `type`, `menu`, `back` and `until`. Private-helper methods wrap the
 * send and like buttons, switch the emulated network on or off, log out and back in, and find the
 * fragment shown inside the home screen's container. A result made on one account is often checked
 * again after logging in as another attendee.
 */
package com.torbevo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ccap.R;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.attendee.message.SendMessageActivity;
import com.torbevo.message.MessageDetail;
import com.torbevo.message.MessageFragment;
import com.torbevo.messageboard.MessageBoardDetailActivity;
import com.torbevo.messageboard.MessageBoardDetailsFragment;
import com.torbevo.messageboard.MessageCommentActivity;
import com.torbevo.messageboard.MessageLikersActivity;
import com.torbevo.myaccount.MyAccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private messages (inbox, sent, threads, replies, new messages) and the organiser's message board, from the launcher. */
public class MessageJobsTest extends BackendTest {

    /**
     * The board message title is used both to find the message in the list and to open it.
     */
    private static final String WELCOME = "Welcome to Harbor Tech Summit 2025";

    @Before
    public void launch() {
        // Every test starts at the launcher with this event open, so `menu` calls act on its home
        // screen.
        host = new Host().launch().open("Harbor Tech Summit 2025");
    }

    @Test
    public void messagesAskForLoginThenShowInboxWithUnreadCountAndAReplyReachesTheOtherAttendee() {
        // Opening Messages while logged out leads to the login form; after login the test waits
        // until the home container holds the message list.
        host.menu("Messages").type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login")
                .until(() -> fragment() instanceof MessageFragment);
        List<String> screen = host.screen();
        // The unread count is part of the tab label, so "Inbox (1)" shows that exactly one thread
        // is unread before it is opened.
        for (String text : new String[]{"Inbox (1)", "Sent", "Bob Chen", "Coffee after the keynote?", "Hi Alice, want to grab a coffee at 10?"})
            assertTrue(text + " in " + screen, screen.contains(text));

        host.click("Coffee after the keynote?");
        assertTrue(host.current() instanceof MessageDetail);
        // An empty send must be refused with a toast before any network check matters.
        send();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        offline(true);
        // The reply is typed while offline, so the next send passes the empty-text check and fails
        // on connectivity instead.
        host.type("Post your message", "Sure, see you at 10");
        send();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        offline(false);
        // Once the network is back, the same typed text is sent and the thread shows it next to
        // the original message.
        send();
        assertTrue(host.screen().contains("Sure, see you at 10"));
        assertTrue(host.screen().contains("Hi Alice, want to grab a coffee at 10?"));

        host.back();
        assertTrue(host.screen().toString(), host.screen().contains("Inbox"));
        // Reading the thread clears the unread count, and the list now previews the latest reply.
        assertFalse(host.screen().contains("Inbox (1)"));
        assertTrue(host.screen().contains("Sure, see you at 10"));

        // Logging in as the recipient shows that the reply reached the backend; the wait covers
        // the inbox loading.
        relogin("bob@example.com", "HTS-7733").menu("Messages").until(() -> host.screen().contains("Inbox (1)"));
        assertTrue(host.screen().contains("Alice Morgan"));
        assertTrue(host.screen().contains("Sure, see you at 10"));
    }

    @Test
    public void newMessageFromAnAttendeeNeedsSubjectAndTextAndShowsInMySentAndTheirInbox() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Attendees").click("Carla Diaz");
        // The profile's message button starts the compose screen, and `settle` lets that activity
        // come up before it is checked.
        host.current().findViewById(R.id.profile_message).performClick();
        host.settle();
        assertTrue(host.current() instanceof SendMessageActivity);
        assertTrue(host.screen().contains("Carla Diaz"));

        host.click("Send");
        // Validation marks the subject field first; the body is checked only after a subject is
        // typed.
        assertEquals("Please enter some text", ((TextView) host.current().findViewById(R.id.message_subject)).getError().toString());
        host.type("Subject", "Panel prep").click("Send");
        assertEquals("Please enter a message", ((TextView) host.current().findViewById(R.id.message_body)).getError().toString());
        host.type("Message", "Shall we meet before the panel?").click("Send");
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        // A successful send closes the compose screen.
        assertFalse(host.current() instanceof SendMessageActivity);

        host.back().menu("Messages").click("Sent");
        assertTrue(host.screen().toString(), host.screen().contains("Panel prep"));

        relogin("carla@example.com", "HTS-1190").menu("Messages").until(() -> host.screen().contains("Inbox (1)"));
        assertTrue(host.screen().contains("Panel prep"));
        assertTrue(host.screen().contains("Alice Morgan"));
    }

    @Test
    public void messageBoardListsTheOrganisersMessagesAndOpensOneWithItsImageAndLinks() {
        host.menu("Message Board");
        assertTrue(host.screen().contains(WELCOME));
        assertTrue(host.screen().contains("Lunch in the Atrium"));

        host.click(WELCOME);
        assertTrue(host.current() instanceof MessageBoardDetailActivity);
        assertTrue(host.screen().contains(WELCOME));
        // The message image loads asynchronously, so the test waits for a drawable rather than
        // checking at once.
        host.until(() -> ((ImageView) host.current().findViewById(R.id.message_image)).getDrawable() != null);
        TextView text = host.current().findViewById(R.id.desc_text);
        assertEquals("Badges are at the north entrance. The full program is at https://harbortech.example", text.getText().toString());
        // The URL inside the description must become exactly one clickable span, and tapping it
        // opens the web view with that URL as the "url" extra.
        ClickableSpan[] links = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        host.settle();
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://harbortech.example", host.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void aSingleBoardMessageOpensInline() {
        // Switching events means searching for the other event's code and then logging into it.
        host.menu("Switch event").type("Event code or keyword", "BR-7Q2X").click("Search")
                .type("Email", "grace@example.com").type("Confirmation code", "BR-2201").click("Login")
                .until(() -> host.current() instanceof Gridhome);
        // This event's board has a single message, so the menu opens its details fragment inside
        // the home screen instead of a list.
        host.menu("Board Notes").until(() -> fragment() instanceof MessageBoardDetailsFragment);
        assertTrue(host.screen().contains("Dress code"));
        assertTrue(host.screen().contains("Business casual for all sessions."));
        assertTrue(host.screen().contains("Likes 0"));
    }

    @Test
    public void likeAsksForLoginFirstThenLikesAndUnlikesAndTheNextReadAgrees() {
        host.menu("Message Board").click("Lunch in the Atrium");
        assertTrue(host.screen().contains("Likes 0"));
        like();
        // The login prompt joins its message and its question with a newline in one screen text.
        assertTrue(host.screen().toString(), host.screen().contains("Please log in to like this\nDo you want to Login"));
        host.click("OK");
        assertTrue(host.current() instanceof LoginActivity);
        // After login the app returns to the detail screen with the like already applied, without
        // a second tap.
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login")
                .until(() -> host.current() instanceof MessageBoardDetailActivity && host.screen().contains("Likes 1"));

        // Reopening the message from the board shows that the like count came back from the
        // backend.
        host.back().back().menu("Message Board").click("Lunch in the Atrium");
        assertTrue(host.screen().toString(), host.screen().contains("Likes 1"));
        like();
        assertTrue(host.screen().contains("Likes 0"));
        // Going through Home forces a fresh read of the board, which must agree with the unlike.
        host.back().menu("Home").menu("Message Board").click("Lunch in the Atrium");
        assertTrue(host.screen().contains("Likes 0"));
    }

    @Test
    public void commentsRefuseAnEmptyOneAndShowASentOne() {
        host.login("alice@example.com", "HTS-4821");
        // The comment count is part of the button label, so "Comments 1" both opens the list and
        // checks the count.
        host.menu("Message Board").click(WELCOME).click("Comments 1");
        assertTrue(host.current() instanceof MessageCommentActivity);
        assertTrue(host.screen().contains("See you at the keynote!"));

        send();
        // An empty comment is refused with a toast and nothing is posted.
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
        host.type("Post your message", "Where is the north entrance?");
        send();
        assertTrue(host.screen().contains("Where is the north entrance?"));

        // the next read of the board brings it from the backend
        host.back().back().menu("Home").menu("Message Board").click(WELCOME).click("Comments 2");
        // The new comment is shown with its author's name from the backend.
        assertTrue(host.screen().contains("Where is the north entrance?"));
        assertTrue(host.screen().contains("Alice Morgan"));
    }

    @Test
    public void likersListsWhoLikedTheMessage() {
        // The like count label opens the list of attendees who liked the message.
        host.menu("Message Board").click(WELCOME).click("Likes 1");
        assertTrue(host.current() instanceof MessageLikersActivity);
        assertTrue(host.screen().toString(), host.screen().contains("Bob Chen"));
    }

    /** Logs out and logs in as another attendee of the event. */
    private Host relogin(String email, String code) {
        // The Logout menu is used only after the account fragment is showing, and its dialog must
        // be confirmed with "Ok".
        host.menu("My Account").until(() -> fragment() instanceof MyAccountFragment).menu("Logout").click("Ok");
        return host.login(email, code);
    }

    private void send() {
        // `settle` after the click lets the resulting toast or screen change happen before the
        // caller asserts.
        host.current().findViewById(R.id.sendBtn).performClick();
        host.settle();
    }

    private void like() {
        host.current().findViewById(R.id.likeImage).performClick();
        host.settle();
    }

    private void offline(boolean off) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read by the app as offline; otherwise a connected Wi-Fi network
        // is put back.
        if (off) shadowOf(manager).setActiveNetworkInfo(null);
        else shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    private Fragment fragment() {
        // This works only while the home screen is the current activity; any other activity makes
        // the cast fail.
        return ((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
