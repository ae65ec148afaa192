package com.selvoto.in;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.LoginActivity;
import com.selvoto.in.medicare.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stub server for each test on a free port and points the app's setting at it, and
 * waits for the app's requests by running the main looper while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static final String USER = "9876543210";
    protected static final String PASSWORD = "secret123";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppController.server = server.baseUrl();
    }

    @After
    public void stopServer() {
        AppController.server = null;
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForStart(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The app's request queue, which its first request creates. */
    protected static com.android.volley.RequestQueue requestQueue() throws Exception {
        java.lang.reflect.Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        return (com.android.volley.RequestQueue) queue.get(AppController.getInstance());
    }

    /** Adds a partner to the stub server's data, as a line of its seed file would. */
    @SuppressWarnings("unchecked")
    protected void addPartner(String json) throws Exception {
        java.lang.reflect.Field partners = StubServer.class.getDeclaredField("partners");
        partners.setAccessible(true);
        ((java.util.List<org.json.JSONObject>) partners.get(server)).add(new org.json.JSONObject(json));
    }

    /** Signs in through LoginActivity and opens the MainActivity that it starts. */
    protected MainActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, USER);
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login_submit).performClick();
        Intent main = waitForStart(login);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
