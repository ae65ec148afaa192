/*
 * Walks the forgot-password path from LoginActivity through ForgotPasswordActivity,
 * ForgotOtpValidationActivity and ResetPasswordActivity back to LoginActivity against the stub
 * server. next() waits for the screen the current one starts, checks its class and manifest entry,
 * and builds it from that same intent so its extras carry over. OTPs are read from
 * server.lastOtp(), and field errors through LoginTest.error.
 */
package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvoto.in.medicare.ForgotOtpValidationActivity;
import com.selvoto.in.medicare.ForgotPasswordActivity;
import com.selvoto.in.medicare.LoginActivity;
import com.selvoto.in.medicare.MainActivity;
import com.selvoto.in.medicare.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class PasswordRecoveryTest extends JobTestBase {
    /** Waits for the screen that from starts, checks its class and opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitForStart(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertNotNull("registered", from.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void recoveredPasswordSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forgot);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.username, USER);
        click(forgot, R.id.submit);
        ForgotOtpValidationActivity otp = next(forgot, ForgotOtpValidationActivity.class);
        // The server's stored OTP is set to null by reflection so that the wait below can only end
        // once the resend has produced a new one.
        java.lang.reflect.Field last = StubServer.class.getDeclaredField("lastOtp");
        last.setAccessible(true);
        last.set(server, null);
        click(otp, R.id.forgot_resend_otp);
        waitFor(() -> server.lastOtp() != null); // the resent OTP replaces the first one
        type(otp, R.id.forgot_otp_value, server.lastOtp());
        click(otp, R.id.forgot_btnotpenroll);
        ResetPasswordActivity reset = next(otp, ResetPasswordActivity.class);
        type(reset, R.id.edtnewpass, "n3w&pass#1");
        type(reset, R.id.edtconfirmpass, "n3w&pass#1");
        click(reset, R.id.submit);
        LoginActivity again = next(reset, LoginActivity.class);
        type(again, R.id.login_username, USER);
        type(again, R.id.login_password, PASSWORD);
        // The old password must now be refused with the server's message.
        click(again, R.id.login_submit);
        waitForToast("Invalid username or password");
        type(again, R.id.login_password, "n3w&pass#1");
        click(again, R.id.login_submit);
        // The new password signs in, shown by MainActivity being started.
        assertEquals(MainActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndMismatchAreRefusedAndServerMessagesShown() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        click(forgot, R.id.submit);
        // An empty field is refused on the screen with an error on the field itself, before any
        // request.
        assertEquals("Enter your mobile number or email", LoginTest.error(forgot, R.id.username));
        type(forgot, R.id.username, "nobody@example.com");
        click(forgot, R.id.submit);
        // An unknown account gets the server's message and no next screen.
        waitForToast("No account for nobody@example.com");
        assertNull(shadowOf(forgot).getNextStartedActivity());
        // An email with capital letters is still expected to find the account.
        type(forgot, R.id.username, "Asha.Rao@example.com");
        click(forgot, R.id.submit);
        ForgotOtpValidationActivity otp = next(forgot, ForgotOtpValidationActivity.class);
        click(otp, R.id.forgot_btnotpenroll);
        assertEquals("Enter the OTP", LoginTest.error(otp, R.id.forgot_otp_value));
        // A wrong OTP gets the server's message and no reset screen.
        type(otp, R.id.forgot_otp_value, "0000");
        click(otp, R.id.forgot_btnotpenroll);
        waitForToast("Invalid OTP");
        assertNull(shadowOf(otp).getNextStartedActivity());
        type(otp, R.id.forgot_otp_value, server.lastOtp());
        click(otp, R.id.forgot_btnotpenroll);
        ResetPasswordActivity reset = next(otp, ResetPasswordActivity.class);
        // With only the new password typed, the confirm field shows the error.
        type(reset, R.id.edtnewpass, "abc123");
        click(reset, R.id.submit);
        assertEquals("Enter the password", LoginTest.error(reset, R.id.edtconfirmpass));
        type(reset, R.id.edtconfirmpass, "abc124");
        // Two different passwords give a toast and keep the user on this screen.
        click(reset, R.id.submit);
        waitForToast("passwords are mismatch..");
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
