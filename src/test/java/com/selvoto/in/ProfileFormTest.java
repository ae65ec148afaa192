/*
 * Drives the full profile form and the medical details screen in Robolectric against the test
 * server, and checks what the form loads, what an update request carries and what the server then
 * holds. Each test signs in through login, builds the activity, and waits for loaded values before
 * it acts, because the fields fill only after the activity is set up. Updates are checked two
 * ways. Bodies captured by the listener that recordUpdates registers collect in the shared sent
 * list. serverProfile reads the stored profile back over plain HTTP with the current login token.
 * The helpers text, selected, rowName and ailment read widget values as strings.
 */
package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.FullProfileActivity;
import com.selvoto.in.medicare.MainActivity;
import com.selvoto.in.medicare.ProfileElignmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The full profile form, and the ailments, diseases and allergies. */
public class ProfileFormTest extends JobTestBase {

    @Before
    public void grantPermissions() {
        // Granted, so the form asks for nothing and its first started activity is its own.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void dashboardLinkOpensFilledFormAndUpdateIsStoredOnServer() throws Exception {
        // Robolectric only records the intent that a click starts, so the form is built from the
        // intent that waitForStart returns, after registered confirms the manifest declares its
        // activity.
        MainActivity main = login();
        main.findViewById(R.id.edtiprofileframe).performClick();
        FullProfileActivity form = Robolectric.buildActivity(FullProfileActivity.class, registered(waitForStart(main))).setup().get();
        // The form fills its fields from the server after setup, so every later read waits until
        // the first name shows the loaded "Asha".
        waitFor(() -> text(form, R.id.etfirst_name).equals("Asha"));
        assertEquals("1990-04-15", text(form, R.id.et_dob));
        assertEquals("120/80", text(form, R.id.et_blood_plesure));
        // Spinners are compared by the string form of their selected item.
        assertEquals("Female", selected(form, R.id.gender));
        assertEquals("B+", selected(form, R.id.bloodgrpsp));
        assertEquals("Married", selected(form, R.id.maritalstatussp));

        type(form, R.id.etfirst_name, "Meera");
        // Clicking the date field opens a DatePickerDialog, which the test takes as the latest
        // dialog shown.
        form.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is January and the field should read
        // 1991-01-09.
        picker.updateDate(1991, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date-set callback before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1991-01-09", text(form, R.id.et_dob));
        // A successful update starts MainActivity and finishes the form.
        form.findViewById(R.id.update_profile).performClick();

        assertEquals(MainActivity.class.getName(), waitForStart(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
        // Reading the server's copy proves the update arrived. The plain date gets a midnight UTC
        // suffix, so 1991-01-09 is stored as 1991-01-09T00:00:00.000Z.
        JSONObject stored = serverProfile();
        assertEquals("Meera", stored.getString("firstName"));
        assertEquals("1991-01-09T00:00:00.000Z", stored.getString("dateOfBirth"));
    }

    @Test
    public void medicalDetailsListProfileAddRowAndSubmitToMain() throws Exception {
        // Only the sign-in matters here, so the form is built directly rather than through the
        // dashboard link.
        login();
        FullProfileActivity form = Robolectric.buildActivity(FullProfileActivity.class).setup().get();
        // Going on to medical details starts ProfileElignmentActivity and finishes the form.
        form.findViewById(R.id.to_medical_details).performClick();
        Intent next = registered(waitForStart(form));
        assertTrue(form.isFinishing());
        ProfileElignmentActivity details = Robolectric.buildActivity(ProfileElignmentActivity.class, next).setup().get();
        ViewGroup diseases = details.findViewById(R.id.llDiseases);
        // The disease rows arrive after loading, so the test waits for two of them. The allergy
        // and ailment lists are then read without another wait.
        waitFor(() -> diseases.getChildCount() == 2);
        assertEquals("Asthma", rowName(diseases, 0));
        assertEquals("Type 2 Diabetes", rowName(diseases, 1));
        ViewGroup allergies = details.findViewById(R.id.llAlergitics);
        assertEquals(2, allergies.getChildCount());
        assertEquals("Peanuts", rowName(allergies, 1));
        // Ailment fields are EditTexts inside the RecyclerView's children and are read through
        // ailment with a field id.
        RecyclerView ailments = details.findViewById(R.id.chronicrecycle);
        assertEquals(2, ailments.getChildCount());
        assertEquals("Hypertension", ailment(ailments, 0, R.id.chronic_ailment));
        assertEquals("Sumatriptan 50 mg", ailment(ailments, 1, R.id.chronic_medication));

        // Adding an ailment appends a blank row. Idling the looper lets the RecyclerView lay out
        // the new child so that getChildCount counts it.
        details.findViewById(R.id.tvaddailment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grown = details.findViewById(R.id.chronicrecycle);
        assertEquals(3, grown.getChildCount());
        assertEquals("", ailment(grown, 2, R.id.chronic_ailment));
        // Submitting the details starts MainActivity, which is read as the next started activity
        // without waiting.
        details.findViewById(R.id.btnprofileelign).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // No log line may contain any of the member's condition, ailment or allergy names.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("Hypertension") || line.msg.contains("Asthma") || line.msg.contains("Peanuts"));
        }
    }

    /** The update body: spinner prompts and an empty date are left out, a date gets its time suffix. */
    @Test
    public void updateBodyLeavesPromptsOutAndAddsDateSuffix() throws Exception {
        login();
        // Only requests that finish after the listener is registered are recorded, so this must
        // come before any update is clicked.
        recordUpdates();
        FullProfileActivity form = Robolectric.buildActivity(FullProfileActivity.class).setup().get();
        // Waiting for the loaded marital status makes the selections below replace loaded values
        // rather than be overwritten by them.
        waitFor(() -> selected(form, R.id.maritalstatussp).equals("Married"));
        ((Spinner) form.findViewById(R.id.gender)).setSelection(0);
        ((Spinner) form.findViewById(R.id.maritalstatussp)).setSelection(0);
        ((Spinner) form.findViewById(R.id.bloodgrpsp)).setSelection(2);
        // Gender and marital status are set to position 0, the prompt entry, so the body must
        // leave them out. Blood group position 2 gives "O-".
        form.findViewById(R.id.update_profile).performClick();
        waitForStart(form);

        JSONObject sent = sentBody().getJSONObject("memberProfile");
        assertFalse(sent.has("gender"));
        assertFalse(sent.has("maritalStatus"));
        assertEquals("O-", sent.getString("bloodGroup"));
        // The loaded, untouched date is still resent with its time suffix.
        assertEquals("1990-04-15T00:00:00.000Z", sent.getString("dateOfBirth"));
        // The same body carries memberHealthProfile with the member's health profile id.
        assertEquals("MH-1001", sentBody().getJSONObject("memberHealthProfile").getString("id"));
        // Because the prompts were left out, the server keeps Female and Married. Only the blood
        // group changed.
        JSONObject stored = serverProfile();
        assertEquals("Female", stored.getString("gender"));
        assertEquals("Married", stored.getString("maritalStatus"));
        assertEquals("O-", stored.getString("bloodGroup"));
        assertEquals("1990-04-15T00:00:00.000Z", stored.getString("dateOfBirth"));

        // A new form loads the stored profile, and waiting for "O-" confirms it reflects the first
        // update.
        FullProfileActivity again = Robolectric.buildActivity(FullProfileActivity.class).setup().get();
        waitFor(() -> selected(again, R.id.bloodgrpsp).equals("O-"));
        // With the date cleared, the second body must omit dateOfBirth, and the server keeps its
        // stored date.
        type(again, R.id.et_dob, "");
        again.findViewById(R.id.update_profile).performClick();
        waitForStart(again);
        // sentBody returns the newest recorded body, which here is this second update.
        assertFalse(sentBody().getJSONObject("memberProfile").has("dateOfBirth"));
        assertEquals("1990-04-15T00:00:00.000Z", serverProfile().getString("dateOfBirth"));
    }

    @Test
    public void refusedUpdateShowsServerMessageAndStays() throws Exception {
        login();
        FullProfileActivity form = Robolectric.buildActivity(FullProfileActivity.class).setup().get();
        waitFor(() -> text(form, R.id.etfirst_name).equals("Asha"));
        // The real token is saved and an invalid one set so the update is refused. The real token
        // is restored before serverProfile, which authorizes with whatever token is current.
        String token = AppController.getInstance().loginToken;
        AppController.getInstance().loginToken = "expired";
        type(form, R.id.etfirst_name, "Meera");
        form.findViewById(R.id.update_profile).performClick();
        // The refusal shows the server's message as a toast. The form neither starts another
        // activity nor finishes.
        waitForToast("Unauthorized: please log in again");
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        AppController.getInstance().loginToken = token;
        // The server still holds "Asha", so the refused update changed nothing.
        assertEquals("Asha", serverProfile().getString("firstName"));
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a null selection into "null" instead of throwing.
     */
    private static String selected(Activity activity, int id) {
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    private static String rowName(ViewGroup list, int row) {
        // getChildAt returns null for a row out of range, which ends in a NullPointerException.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvRowName)).getText().toString();
    }

    /**
     * Row is a position among the children the RecyclerView has attached, not an adapter position.
     */
    private static String ailment(RecyclerView list, int row, int id) {
        return ((EditText) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The intent, once its activity is found in the manifest (building an activity would add it). */
    private static Intent registered(Intent next) throws Exception {
        // getActivityInfo throws NameNotFoundException for a component the manifest does not
        // declare, which fails the test. The returned info is discarded.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0);
        return next;
    }

    /**
     * Update bodies in the order their requests finished. JUnit makes a new test instance for each
     * test, so the list starts empty every time.
     */
    private final List<JSONObject> sent = new ArrayList<>();

    /** Records the body of each profile update from now on, as the app's request queue sends it. */
    private void recordUpdates() throws Exception {
        // The listener sees every request the queue finishes, but only URLs ending in
        // /profile/update are parsed, from the raw body bytes as UTF-8 JSON.
        requestQueue().addRequestFinishedListener(r -> {
            try {
                if (r.getUrl().endsWith("/profile/update")) sent.add(new JSONObject(new String(r.getBody(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The last update body that the form sent. */
    private JSONObject sentBody() {
        // Throws IndexOutOfBoundsException when nothing was recorded, for example when
        // recordUpdates was not called.
        return sent.get(sent.size() - 1);
    }

    /** memberProfile as the server now holds it. */
    private JSONObject serverProfile() throws Exception {
        // A direct HttpURLConnection, outside the app's request queue, sees the server's state
        // independently of the form.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/member/profile").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + AppController.getInstance().loginToken);
        // A non-2xx response makes getInputStream throw, so a refused read fails the test. The
        // stream is closed by try-with-resources.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("memberProfile");
        }
    }
}
