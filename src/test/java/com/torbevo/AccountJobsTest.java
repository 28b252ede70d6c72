package com.torbevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.data.AttendeeData;
import com.torbevo.login.LoginFragment;
import com.torbevo.myaccount.MyAccountFragment;
import com.torbevo.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and my account: log in, view and edit the profile, change the photo, log out. */
public class AccountJobsTest extends BackendTest {

    @Before
    public void launch() {
        // Each test starts with the app launched and the named event opened.
        host = new Host().launch().open("Harbor Tech Summit 2025");
    }

    @Test
    public void loginRefusesABadEmailAnEmptyCodeAndAWrongCode() {
        // An address without "@" is refused before any call, and the localized error shows on the
        // email field.
        host.menu("My Account").type("Email", "alice.example.com").click("Login");
        assertEquals(LocaleDAO.getInstance(context()).getValue("INVALID_EMAIL_ADDRESS"), field(R.id.loginEmail).getError().toString());

        // A valid email with an empty code puts the localized password error on the code field.
        host.type("Email", "alice@example.com").click("Login");
        assertEquals(LocaleDAO.getInstance(context()).getValue("INVALID_PASSWORD"), field(R.id.loginCode).getError().toString());

        // A wrong code gets a refusal from the server, and no attendee id is stored.
        host.type("Confirmation code", "HTS-0000").click("Login").until(() -> host.screen().contains("Invalid email address or confirmation code."));
        assertNull(Preferences.getInstances(context()).getAttendeeId());

        // the answered refusal is no failed call: after the right code the next home opens
        host.click("Ok").type("Confirmation code", "HTS-4821").click("Login").until(() -> fragment() instanceof MyAccountFragment);
        // Reopening the event must not show the connection error, which would mean the refused
        // login left a failed call behind.
        host.menu("Switch event").open("Harbor Tech Summit 2025");
        assertFalse(host.screen().contains("Error: Please check your internet connection"));
    }

    @Test
    public void loginKeepsTheAttendeeSyncsAndLandsOnMyAccount() {
        // The known attendee for this code is stored as id "301".
        host.login("alice@example.com", "HTS-4821");

        assertEquals("301", Preferences.getInstances(context()).getAttendeeId());
        assertTrue(fragment() instanceof MyAccountFragment);
        List<String> screen = host.screen();
        // "AM" is the initials of Alice Morgan, and the rest are profile fields shown on My
        // Account.
        for (String text : new String[]{"AM", "Alice", "Morgan", "Acme Corp", "Software Engineer", "alice@example.com", "+1 617 555 0142"})
            assertTrue(text, screen.contains(text));
        // the login sync brings the attendee's meetings
        waitFor(() -> MeetingDAO.getInstance(context()).getMeetings().size() > 0);
    }

    @Test
    public void anAttendeeWithoutAPhotoShowsInitialsAndAsksForNoImage() {
        host.login("alice@example.com", "HTS-4821");
        // With no photo, initials show and the image controller holds no http url.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.initials_textView).getVisibility());
        SimpleDraweeView shown = host.current().findViewById(R.id.attendee_image);
        assertFalse(String.valueOf(shown.getController()), String.valueOf(shown.getController()).contains("http"));
    }

    @Test
    public void editedProfileIsSavedAndShownAfterARestart() throws Exception {
        host.login("alice@example.com", "HTS-4821");
        host.click("Edit").type("Acme Corp", "Globex").type("Software Engineer", "Lead Engineer").type("kotlin, android", "java")
                .type("Android developer.", "Builds apps.");
        // Adding Security to Cloud and Mobile should give the stored interests
        // "Cloud,Mobile,Security".
        host.current().findViewById(R.id.interests).performClick();
        host.settle().click("Security").click("OK");
        // Flipping the profile switch should be stored as hide_attendee "y".
        host.current().findViewById(R.id.toggle_profile).performClick();
        host.click("Save");
        // Wait for the local save first, then read what the server kept for event 101.
        waitFor(() -> Preferences.getInstances(context()).getUserInfo().contains("Globex"));
        host.settle();
        String kept = new String(new URL(backend.url() + "/attendees.php?event_id=101").openStream().readAllBytes());
        assertTrue(kept.contains("\"company\":\"Globex\"") && kept.contains("\"intrests\":\"Cloud,Mobile,Security\"") && kept.contains("\"hide_attendee\":\"y\""));

        // The restart shows the values come from storage, not the still-open screen. Interests
        // come back as a bullet list.
        host.stop();
        host = new Host().launch().open("Harbor Tech Summit 2025").menu("My Account");
        List<String> screen = host.screen();
        for (String text : new String[]{"Globex", "Lead Engineer", "java", "Builds apps.", "• Cloud\n• Mobile\n• Security"})
            assertTrue(text + " in " + screen, screen.contains(text));
        assertTrue(((android.widget.Switch) host.current().findViewById(R.id.toggle_profile)).isChecked());
    }

    @Test
    public void profileNeedsFirstAndLastName() {
        host.login("alice@example.com", "HTS-4821");
        // Clearing the last name blocks saving with the localized message.
        host.click("Edit").type("Morgan", "").click("Save");

        assertTrue(host.screen().contains(LocaleDAO.getInstance(context()).getValue("FIRST_NAME_AST_NAME_REQUIRED")));
    }

    @Test
    public void pickedPhotoIsUploadedAndShown() throws Exception {
        host.login("alice@example.com", "HTS-4821");
        host.current().findViewById(R.id.attendee_image).performClick();
        host.settle().click("Gallery");

        // The last intent the app sent out is the gallery request.
        Intent gallery = host.device.get(host.device.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A minimal byte run framed by the JPEG start and end markers, enough to check the upload
        // byte for byte.
        byte[] picked = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        File photo = new File(context().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), picked);
        shadowOf(host.current()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored image path contains "upload_" once the server has taken the file.
        waitFor(() -> ((AttendeeData) Utility.getObj(Preferences.getInstances(context()).getUserInfo(), AttendeeData.class)).image.contains("upload_"));
        host.settle();

        String image = ((AttendeeData) Utility.getObj(Preferences.getInstances(context()).getUserInfo(), AttendeeData.class)).image;
        // The server must return exactly the picked bytes at the stored path.
        assertArrayEquals(picked, new URL(backend.url() + image).openStream().readAllBytes());
        assertEquals(View.GONE, host.current().findViewById(R.id.initials_textView).getVisibility());
        SimpleDraweeView shown = host.current().findViewById(R.id.attendee_image);
        assertTrue(String.valueOf(shown.getController()), String.valueOf(shown.getController()).contains(image));
    }

    @Test
    public void cameraIsAskedForAPhotoFile() {
        // Granting the permissions up front keeps a permission prompt from intercepting the camera
        // request.
        shadowOf(context()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        host.login("alice@example.com", "HTS-4821");
        host.current().findViewById(R.id.attendee_image).performClick();
        host.settle().click("Camera");

        Intent camera = host.device.get(host.device.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must be told where to write the photo.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void logoutForgetsTheAttendeeAndAsksForLoginAgain() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("Logout").click("Ok");

        // Logout clears the attendee id, the stored profile and the things_to_do notes.
        assertNull(Preferences.getInstances(context()).getAttendeeId());
        assertNull(Preferences.getInstances(context()).getUserInfo());
        assertTrue(NotesDAO.getInstance(context()).getNoteList("things_to_do").isEmpty());
        assertTrue(host.current() instanceof Gridhome);
        assertTrue(fragment() instanceof LoginFragment);

        // My Account stays on login after moving between menus, and the QR scanner needs a login
        // first.
        host.menu("Speakers").menu("My Account");
        assertTrue(fragment() instanceof LoginFragment);
        host.menu("Scan QR Code");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void logoutShowsTheLoginScreenWhenTheEventRequiresLogin() {
        // This event requires login, so finding it by code leads through the login form before
        // home opens.
        host.menu("Switch event").type("Event code or keyword", "BR-7Q2X").click("Search")
                .type("Email", "grace@example.com").type("Confirmation code", "BR-2201").click("Login")
                .until(() -> host.current() instanceof Gridhome);
        host.menu("My Account").until(() -> fragment() instanceof MyAccountFragment).menu("Logout").click("Ok");

        assertNull(Preferences.getInstances(context()).getAttendeeId());
        // In a login-required event, logout ends on LoginActivity instead of home.
        assertTrue(host.current() instanceof LoginActivity);
    }

    private EditText field(int id) {
        return host.current().findViewById(id);
    }

    private Fragment fragment() {
        // The fragment currently in Gridhome's container.
        return ((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
