package com.torbevo;

import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.torbevo.backend.db.MyDbHandler;
import com.torbevo.chat.PubNubWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's code against a fresh backend replacement (stubs/backend) on the port the build reserved, one per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer backend;
    /** The app as the user runs it, when a test starts it. */
    protected Host host;

    @Before
    public void startBackend() {
        backend = BackendServer.start(URI.create(System.getProperty("ccap.backend")).getPort());
    }

    @After
    public void stopBackend() throws ReflectiveOperationException {
        if (host != null) host.stop();
        // the chat's PubNub client is one per process too: each test starts without one
        Field pubnub = PubNubWrapper.class.getDeclaredField("instance");
        pubnub.setAccessible(true);
        if (pubnub.get(null) != null) ((PubNubWrapper) pubnub.get(null)).forceDestroy();
        if (pubnub.get(null) != null) ((PubNubWrapper) pubnub.get(null)).setInstanceNull();
        backend.stop();
        // the app keeps one database helper for the process: each test starts with a new one
        Field database = MyDbHandler.class.getDeclaredField("mMyDbHandler");
        database.setAccessible(true);
        if (database.get(null) != null) ((MyDbHandler) database.get(null)).close();
        database.set(null, null);
        // and so does the file provider's roots, which hold the last test's data directory
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Fresco.shutDown();
        ImageLoader.getInstance().destroy();
    }

    /** What the backend answers the form posted to the endpoint with these cookies. */
    protected String post(String endpoint, String form, String cookie) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/" + endpoint).openConnection();
            c.setRequestProperty("Cookie", cookie);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The same, posted by the attendee at the Harbor Tech Summit (event 101). */
    protected String postAs(String endpoint, String who, String form) {
        return post(endpoint, form + "&event_id=101", "attendee_id=" + who + ";event_id=101");
    }

    protected Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the app's background threads run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
