/*
 * Robolectric tests of sign-in against the stub server. One test checks the launcher and manifest
 * entries and what a successful login stores in AppController and shows in MainActivity. The other
 * checks field errors that stop the request and a wrong password that is rejected by the server.
 */
package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.LoginActivity;
import com.selvoto.in.medicare.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends JobTestBase {
    @Test
    public void signInCachesTokenAndProfileAndOpensMain() {
        // The launcher intent of the package must point at LoginActivity.
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selvoto.in").getComponent().getClassName());
        assertNotNull("registered", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 0));
        MainActivity main = login();
        // A successful login leaves a non-empty token in AppController.
        assertFalse(AppController.getInstance().loginToken.isEmpty());
        assertEquals("MP-1001", AppController.getInstance().getProfileId());
        // The navigation header shows the member's point total from the login data.
        assertEquals("Earnings: 120 Pts", ((android.widget.TextView) main.findViewById(R.id.nav_hed_totptv)).getText().toString());
    }

    @Test
    public void emptyFieldIsFlaggedAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_submit).performClick();
        // An empty username sets this error without sending a request.
        assertEquals("Enter your mobile number or email", error(login, R.id.login_username));
        type(login, R.id.login_username, USER);
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("Enter the password", error(login, R.id.login_password));
        // Both refusals happen before any request, so no progress dialog was ever shown.
        assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
        type(login, R.id.login_password, "secret124");
        login.findViewById(R.id.login_submit).performClick();
        // The wrong password reaches the server, and its refusal message is shown as a toast.
        waitForToast("Invalid username or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login caches no member profile.
        assertNull(AppController.getInstance().getUserProfile().optJSONObject("memberProfile"));
    }

    /**
     * String.valueOf turns a missing error into "null", so a field without an error yields that
     * text.
     */
    static String error(android.app.Activity activity, int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }
}
