/*
 * Robolectric tests of the dashboard that MainActivity shows after sign-in. Each test runs against
 * the stub server. It seeds data by calling the server directly as the seed member through call,
 * buy and report, then signs in through login. It then clicks views and checks the texts shown,
 * list rows, started intents and what the server stored. Helpers drive the photo picker, lay out
 * RecyclerViews so their rows exist, and decode the QR bitmap.
 */
package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvoto.in.Fragments.MyProfileFragment;
import com.selvoto.in.Fragments.PharmacyFragment;
import com.selvoto.in.medicare.FullProfileActivity;
import com.selvoto.in.medicare.MainActivity;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import siclo.com.ezphotopicker.api.EZPhotoPickActivity;

public class DashboardTest extends JobTestBase {

    @Test
    public void dashboardShowsProfileQrBannerTabsAndLinks() throws Exception {
        // Data is seeded before login so the dashboard's first load already sees two transactions
        // and one report.
        buy("450", "PU-101");
        buy("1200", "PU-110");
        report("Lipid panel", "Fasting");
        MainActivity main = login();
        assertEquals("Asha K Rao", text(main, R.id.tvusername));
        assertEquals("Female", text(main, R.id.tvage));
        assertEquals("B+", text(main, R.id.tvblood));
        ImageView qr = main.findViewById(R.id.qrimage);
        // The QR image is set asynchronously, so the main looper runs until a drawable appears.
        waitFor(() -> qr.getDrawable() != null);
        // The QR code must decode to the member profile id that the login tests also expect.
        assertEquals("MP-1001", decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        // The banner pager and the dot row must both have three entries.
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.layoutDots)).getChildCount());

        // Opening the profile card and then its "view more" section makes the BMI, birth date and
        // ailment rows visible.
        main.findViewById(R.id.profilecard).performClick();
        main.findViewById(R.id.viewmoreframe).performClick();
        assertEquals("22.04", text(main, R.id.bmi));
        assertEquals("1990-04-15", text(main, R.id.dob));
        // Two chronic ailments are expected, one child view each.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.llChronicAliments)).getChildCount());
        main.findViewById(R.id.edtiprofileframe).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        // resolveActivity checks that the edit intent targets FullProfileActivity as declared in
        // the manifest.
        assertEquals(FullProfileActivity.class.getName(),
                main.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        main.findViewById(R.id.tvedit1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tablinear).getVisibility());
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        LinearLayout dots = main.findViewById(R.id.layoutDots);
        assertEquals(3, dots.getChildCount());
        // After moving to page 2, the third dot takes the third color of array_dot_banner.
        assertEquals(main.getResources().getIntArray(R.array.array_dot_banner)[2],
                ((TextView) dots.getChildAt(2)).getCurrentTextColor());

        main.findViewById(R.id.activitytablayout).performClick();
        RecyclerView trans = main.findViewById(R.id.transacationrecycle);
        // Opening the activity tab loads transactions from the server; the test waits for both
        // seeded purchases.
        waitFor(() -> trans.getAdapter().getItemCount() == 2);
        // Partner names are shown for the seeded partner ids and joined in on-screen row order.
        assertEquals("Precision Diagnostics|MedPlus Pharmacy Indiranagar", rowTexts(trans, R.id.trans_partner));
        assertEquals(View.GONE, main.findViewById(R.id.notranslinear).getVisibility());

        // The education tab shows the reports list, filled from the server with the one seeded
        // report.
        main.findViewById(R.id.educationframe).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.reportslinear).getVisibility());
        RecyclerView reports = main.findViewById(R.id.reportsrecycleview);
        waitFor(() -> reports.getAdapter().getItemCount() == 1);
        assertEquals("Lipid panel", rowTexts(reports, R.id.report_name));

        main.findViewById(R.id.offersframe).performClick();
        RecyclerView offers = main.findViewById(R.id.offerrecycle);
        // Checked without waiting: eight offers in a two-column grid.
        assertEquals(8, offers.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) offers.getLayoutManager()).getSpanCount());

        main.findViewById(R.id.hometablayout).performClick();
        main.findViewById(R.id.diagnosticlayout).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        // Choosing diagnostics starts MainActivity again, with type "diagnostic" as an extra.
        assertEquals("diagnostic", list.getStringExtra("type"));
        // Location permissions are granted before the started activity is built from that intent.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity partners = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        PharmacyFragment fr = (PharmacyFragment) partners.getSupportFragmentManager().findFragmentById(R.id.frame);
        // The fragment receives the type in upper case as its "param" argument.
        assertEquals("DIAGNOSTIC", fr.getArguments().getString("param"));
    }

    @Test
    public void uploadReportStoresItAndListsIt() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.educationframe).performClick();
        main.findViewById(R.id.uploadreporttv).performClick();
        type(main, R.id.reportTitle, "Chest X-ray");
        type(main, R.id.reportdescription, "PA view, 2026");
        // pickPhoto returns the request code that the activity saw when the picker was started.
        int code = pickPhoto(main);
        assertEquals(9068, code & 0xffff);
        // For a request started from a fragment, the support library stores a fragment tag in the
        // upper 16 bits, so masking with 0xffff gives back the picker's own code 9068.
        assertTrue(code > 0xffff); // started by the fragment, so its result comes back to it
        main.findViewById(R.id.done_upload).performClick();
        // The success frame appears only after the server has answered the upload.
        waitFor(() -> main.findViewById(R.id.reportsuccessframe).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.uploadimagelinear).getVisibility());
        assertEquals("Your Report Uploaded Successfully", ShadowToast.getTextOfLatestToast());

        // The report is read back from the server directly, bypassing the app.
        JSONArray stored = call("GET", "/api/member-report?page=0&size=10", null).getJSONArray("content");
        assertEquals(1, stored.length());
        JSONObject r = stored.getJSONObject(0);
        // The user id and profile id come from the signed-in session, not from the form.
        assertEquals("Chest X-ray|PA view, 2026|U-1001|MP-1001", r.getString("reportName") + "|"
                + r.getString("description") + "|" + r.getString("userId") + "|" + r.getString("memberProfileId"));
        assertEquals(1, r.getJSONArray("files").length());
        // The stored file is larger than 100 bytes, which shows that the PNG bytes themselves were
        // uploaded.
        assertTrue(r.getJSONArray("files").getJSONObject(0).getInt("size") > 100);

        main.findViewById(R.id.homeimage).performClick(); // the dashboard again, reloading its lists
        // With a condition that is already true, waitFor skips its loop and only idles the main
        // looper once, which lets the reload run.
        waitFor(() -> true);
        main.findViewById(R.id.educationframe).performClick();
        RecyclerView reports = main.findViewById(R.id.reportsrecycleview);
        waitFor(() -> reports.getAdapter().getItemCount() == 1);
        assertEquals("Chest X-ray", rowTexts(reports, R.id.report_name));
        // The date column shows the first ten characters of the server's createdOn value.
        assertEquals(r.getString("createdOn").substring(0, 10), rowTexts(reports, R.id.report_date));
    }

    @Test
    public void transactionsTabShowsEmptyStateOrList() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.activitytablayout).performClick();
        // With no transactions seeded, the empty-state layout appears and the upload link stays
        // hidden.
        waitFor(() -> main.findViewById(R.id.notranslinear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.tvuploadtrans).getVisibility());
        main.findViewById(R.id.trans_hospitallayout).performClick();
        // The hospital link of the empty state starts the partner list with type "doctor".
        assertEquals("doctor", shadowOf(main).getNextStartedActivity().getStringExtra("type"));

        // Purchases are added after login; clicking the tab again reloads the list from the
        // server.
        buy("250", "PU-102");
        buy("99.5", "PU-107");
        main.findViewById(R.id.activitytablayout).performClick();
        RecyclerView trans = main.findViewById(R.id.transacationrecycle);
        waitFor(() -> trans.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.notranslinear).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvuploadtrans).getVisibility());
        assertEquals("0 Pts|2 Pts", rowTexts(trans, R.id.trans_points));
        // The upload link hides the list and shows the empty-state layout again.
        main.findViewById(R.id.tvuploadtrans).performClick();
        assertEquals(View.GONE, trans.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.notranslinear).getVisibility());
    }

    @Test
    public void uploadRefusesMissingFieldsOrPhotoAndShowsNoSuccessOnServerRefusal() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.educationframe).performClick();
        main.findViewById(R.id.uploadreporttv).performClick();
        // Each row holds a title, a description and the expected toast. Empty fields are rejected
        // before a missing photo is.
        String[][] cases = {{"", "", "Title and Description is Mandatory"},
                {"Blood test", "", "Title and Description is Mandatory"},
                {"", "CBC", "Title and Description is Mandatory"},
                {"Blood test", "CBC", "Upload Report is Mandatory"}};
        for (String[] c : cases) {
            type(main, R.id.reportTitle, c[0]);
            type(main, R.id.reportdescription, c[1]);
            // Resetting first ensures the toast checked below comes from this click.
            ShadowToast.reset();
            main.findViewById(R.id.done_upload).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        pickPhoto(main);
        // Even with a photo picked, an empty title is still rejected by the field check.
        type(main, R.id.reportTitle, "");
        ShadowToast.reset();
        main.findViewById(R.id.done_upload).performClick();
        assertEquals("Title and Description is Mandatory", ShadowToast.getTextOfLatestToast());

        type(main, R.id.reportTitle, "   "); // passes the app's check, the server refuses it
        main.findViewById(R.id.done_upload).performClick();
        // A progress dialog is shown only once the request has been sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog); // sent
        // The dialog is dismissed when the reply arrives, so this waits for the refusal to be
        // handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.reportsuccessframe).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.uploadimagelinear).getVisibility());
        // The refused upload stored nothing on the server.
        assertEquals(0, call("GET", "/api/member-report?page=0&size=10", null).getJSONArray("content").length());
    }

    @Test
    public void profileCardSkipsNullsAndFormatsBmi() throws Exception {
        // Null middle name and gender, a 200 height and a 96 weight are set on the server before
        // login, so the profile loads with them.
        call("POST", "/api/member/profile/update", new StringEntity("{\"memberProfile\": {\"middleName\": null,"
                + " \"gender\": null, \"height\": 200, \"weight\": 96}}", ContentType.APPLICATION_JSON));
        MainActivity main = login();
        // The null middle name is left out of the displayed name.
        assertEquals("Asha Rao", text(main, R.id.tvusername));
        assertEquals(View.GONE, main.findViewById(R.id.bloodimage).getVisibility());
        assertEquals("B+", text(main, R.id.tvblood));
        main.findViewById(R.id.profilecard).performClick();
        main.findViewById(R.id.viewmoreframe).performClick();
        // 96 / (200 / 100)² = 24.0, shown as 24.
        assertEquals("24", text(main, R.id.bmi));
        assertEquals("200", text(main, R.id.tvinches));

        // Only the height is cleared; the weight from the earlier update remains 96.
        call("POST", "/api/member/profile/update", new StringEntity("{\"memberProfile\": {\"height\": null}}",
                ContentType.APPLICATION_JSON));
        // Signing in again makes the profile reload with the cleared height.
        main = login();
        main.findViewById(R.id.profilecard).performClick();
        main.findViewById(R.id.viewmoreframe).performClick();
        // With no height, neither BMI nor height can be shown, so both display "-".
        assertEquals("-", text(main, R.id.bmi));
        assertEquals("-", text(main, R.id.tvinches));
        assertEquals("96", text(main, R.id.tvweightvalue));
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.llAlergitics)).getChildCount());
    }

    @Test
    public void fragmentFromNewInstanceOpensTheProfile() {
        MainActivity main = login();
        MyProfileFragment profile = MyProfileFragment.newInstance("first", "second");
        // commitNow attaches the fragment synchronously, so its view exists for the assertion.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame, profile).commitNow();
        assertEquals("Asha K Rao", ((TextView) profile.getView().findViewById(R.id.tvusername)).getText().toString());
    }

    // ---- helpers

    /** Picks a photo from the gallery through the upload form's picker; returns the request code. */
    private static int pickPhoto(MainActivity main) {
        // The add icon opens a chooser dialog; its gallery option starts the photo picker for a
        // result.
        main.findViewById(R.id.addicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallerylayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EZPhotoPickActivity.class.getName(),
                main.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
        // The picker activity is built from the intent that was started, and it then starts its
        // own gallery request.
        EZPhotoPickActivity picker = Robolectric.buildActivity(EZPhotoPickActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        // A 64x48 solid-blue PNG is served at a content URI so the picker can read it as the
        // chosen image.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The gallery's result goes to the picker first, and the picker's resulting code and
        // intent are then passed back to MainActivity for the fragment.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return pick.requestCode;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out and joins the given text view of each row with "|". */
    private static String rowTexts(RecyclerView list, int id) {
        // A fixed 1080-pixel width and an unspecified height make every row get laid out, so
        // getChildCount covers the whole list; two rows give "A|B".
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(i == 0 ? "" : "|").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return s.toString();
    }

    private static String decodeQr(Bitmap b) throws Exception {
        // ARGB pixels are turned into luminance, binarized and read as a QR code; the reader
        // throws if it finds none.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * JUnit builds a new instance for each test, so each test signs in at most once.
     */
    private String token;

    /** Calls the server directly as the seed member (signing in first); returns the JSON reply. */
    private JSONObject call(String method, String path, HttpEntity body) throws Exception {
        // Paths containing noAuth skip the sign-in, which also stops the login call from
        // triggering itself.
        if (token == null && !path.contains("noAuth")) {
            token = call("POST", "/api/noAuth/users/login", new StringEntity("{\"username\": \"" + USER
                    + "\", \"password\": \"" + PASSWORD + "\"}", ContentType.APPLICATION_JSON)).getString("token");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.getContentType().getValue());
            try (OutputStream out = c.getOutputStream()) {
                body.writeTo(out);
            }
        }
        // Any status other than 200 fails the test before the reply is parsed.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void buy(String amount, String partner) throws Exception {
        // The purchase is posted as multipart text fields with no file.
        call("POST", "/api/member-txn", MultipartEntityBuilder.create().addTextBody("amount", amount)
                .addTextBody("partnerId", partner).build());
    }

    private void report(String name, String description) throws Exception {
        // A report is created from text fields only, with no files attached.
        call("POST", "/api/member-report", MultipartEntityBuilder.create().addTextBody("reportName", name)
                .addTextBody("description", description).build());
    }
}
