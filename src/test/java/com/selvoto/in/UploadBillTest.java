/*
 * Tests UploadbillActivity as opened from the pharmacy and diagnostic maps: bill uploads confirmed
 * by OTP, a no-bill amount, the order of the validation toasts, report uploads and the offers
 * panel. pick answers the gallery chooser by writing JPEG files into the app's files directory and
 * delivering their names as the picker's result. Outcomes are read from panel visibility, toasts
 * and widget text, and from the server through get and newest, which use the member's login token.
 * The refusal tests end by asserting that newest finds no row.
 */
package com.selvoto.in;

import static com.selvoto.in.PartnerMapTest.map;
import static com.selvoto.in.PartnerMapTest.upload;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.UploadbillActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class UploadBillTest extends JobTestBase {

    /** Picks from the gallery in the screen's chooser dialog; the picker hands back these stored photos (code 9068). */
    private static void pick(UploadbillActivity up, String... names) throws Exception {
        // The chooser dialog must already be open, opened by clicking an upload frame just before
        // this call.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallerylayout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(up).getNextStartedActivityForResult();
        assertEquals(9068, picker.requestCode);
        // The result carries only file names, so the JPEGs are written first into MyDemoPhotoDir
        // under the app's files directory.
        File dir = new File(up.getFilesDir(), "MyDemoPhotoDir");
        dir.mkdirs();
        for (String name : names) {
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                // Each photo is a blank 40 by 30 bitmap compressed as JPEG at quality 90.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ArrayList<String> list = new ArrayList<>(java.util.Arrays.asList(names));
        // The names are delivered as a RESULT_OK result to the pending gallery request.
        shadowOf(up).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PICKED_PHOTO_NAMES_KEY", list));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** What the server answers the signed-in member for path. */
    private JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + AppController.getInstance().loginToken);
        // The \A delimiter makes Scanner return the whole response as one token.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** The newest row of one of the member's server lists. */
    private JSONObject newest(String list) throws Exception {
        // Reads the first page of up to five rows and takes row 0 as the newest. An empty content
        // array gives null.
        JSONArray rows = get("/api/" + list + "?page=0&size=5").getJSONArray("content");
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    @Test
    public void billPhotosAndAmountFromTheMapEarnPointsAfterTheOtp() throws Exception {
        login();
        UploadbillActivity up = upload(map("pharmacy", 3), "Apollo Pharmacy Jayanagar", R.id.transacationfrmae);
        click(up, R.id.uploadframelayout);
        pick(up, "bill1.jpg", "bill2.jpg");
        // Two picked names give the count shown in the text.
        assertEquals("Your added 2 bills.", text(up, R.id.tvbills));
        type(up, R.id.transamountedt, "250");
        click(up, R.id.framesubmittv);
        waitFor(() -> shown(up, R.id.otptransframe));
        // The amount 250 is echoed on the OTP panel with two decimals.
        assertEquals("250.00", text(up, R.id.otpamounttv));
        // lastOtp returns the code the server issued most recently.
        type(up, R.id.otptransedt, server.lastOtp());
        click(up, R.id.otpframesubmit);
        waitFor(() -> shown(up, R.id.trnssuccessframe));
        // In these runs 250 earns 2 points, and 1450 in the no-bill test earns 14.
        assertEquals("You will get the Ponits 2 Once the transaction \n get verified by HealthPortal Team", text(up, R.id.tran_pointtv));
        assertEquals("Your Previous Points in you HealthPortal Account is 120", text(up, R.id.tran_totpointtv));
        JSONObject t = newest("member-txn");
        assertEquals("BILL 2 COMPLETED Apollo Pharmacy Jayanagar 2", t.getString("type") + " " + t.getInt("points") + " "
                + t.getString("transactionStatus") + " " + t.getString("partnerName") + " " + t.getJSONArray("files").length());
        assertEquals(250.0, t.getDouble("amount"), 0);
        // The total goes from the previous 120 to 122, the previous total plus the 2 points.
        assertEquals(122, get("/api/member/profile").getJSONObject("memberProfile").getInt("totalPoint"));
    }

    @Test
    public void noBillAmountGoesToTheOtpPanelWhereAWrongOtpShowsTheServersMessageAndAResentOneValidates() throws Exception {
        login();
        UploadbillActivity up = upload(map("pharmacy", 3), "MedPlus Pharmacy Indiranagar", R.id.transacationfrmae);
        // Checking the amount switches to the no-image panel and hides the bill upload frame.
        click(up, R.id.tvcheckamount);
        assertEquals(true, shown(up, R.id.uploadtrans_noimage) && !shown(up, R.id.uploadframe));
        // An empty amount is refused with a toast before any request is sent.
        click(up, R.id.trans_btnsubmit);
        assertEquals("Please enter amount..", ShadowToast.getTextOfLatestToast());
        type(up, R.id.trans_edtamt, "1450");
        click(up, R.id.trans_btnsubmit);
        waitForToast("Upload Successfull..");
        assertEquals(true, shown(up, R.id.otptransframe) && !shown(up, R.id.uploadtrans_noimage));
        assertEquals("1450.00", text(up, R.id.otpamounttv));
        click(up, R.id.otpframesubmit);
        assertEquals("Please enter OTP.", ShadowToast.getTextOfLatestToast());
        String first = server.lastOtp();
        // The wrong code is whichever of 1234 and 4321 differs from the issued one, so it can
        // never match.
        type(up, R.id.otptransedt, first.equals("1234") ? "4321" : "1234");
        click(up, R.id.otpframesubmit);
        waitForToast("Invalid OTP");
        // Resending issues a new code, which lastOtp then returns.
        click(up, R.id.transresendotp);
        waitForToast("OTP sent");
        type(up, R.id.otptransedt, server.lastOtp());
        click(up, R.id.otpframesubmit);
        waitFor(() -> shown(up, R.id.trnssuccessframe));
        assertEquals("Your Previous Points in you HealthPortal Account is 120", text(up, R.id.tran_totpointtv));
        JSONObject t = newest("member-txn");
        // A no-bill transaction keeps its type, earns 14 points for 1450 and has no files.
        assertEquals("NO BILL 14 COMPLETED 0", t.getString("type") + " " + t.getInt("points") + " "
                + t.getString("transactionStatus") + " " + t.getJSONArray("files").length());
    }

    @Test
    public void billSubmitRefusesAnEmptyAmountThenAMissingBill() throws Exception {
        login();
        UploadbillActivity up = upload(map("pharmacy", 3), "MedPlus Pharmacy Indiranagar", R.id.transacationfrmae);
        click(up, R.id.uploadframelayout);
        // Dismissing the chooser leaves no photo picked.
        ShadowDialog.getLatestDialog().dismiss();
        // The amount is checked first; only with an amount present is the missing bill reported.
        click(up, R.id.framesubmittv);
        assertEquals("Please enter amount..", ShadowToast.getTextOfLatestToast());
        type(up, R.id.transamountedt, "300");
        click(up, R.id.framesubmittv);
        assertEquals("Please upload the bill", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertEquals(null, newest("member-txn"));
    }

    @Test
    public void reportFromTheDiagnosticMapIsUploaded() throws Exception {
        login();
        UploadbillActivity up = upload(map("diagnostic", 3), "Lotus Diagnostic Centre", R.id.map_reportsframe);
        assertEquals("Diagnostic profile", text(up, R.id.toolbar_title));
        click(up, R.id.uploadreport_btnframelayout);
        pick(up, "scan.jpg");
        // Once a photo is picked, the add icon is hidden.
        assertEquals(View.GONE, up.findViewById(R.id.reportaddicon).getVisibility());
        type(up, R.id.reportTitle, "Lipid profile");
        type(up, R.id.reportdescription, "Fasting sample");
        click(up, R.id.report_imageframesubmit);
        waitFor(() -> shown(up, R.id.reportsuccessframe));
        JSONObject r = newest("member-report");
        // The fields are joined with "|" so one assertion compares them all.
        assertEquals("Lipid profile|Fasting sample|Lotus Diagnostic Centre|1", r.getString("reportName") + "|" + r.getString("description")
                + "|" + r.getString("partnerName") + "|" + r.getJSONArray("files").length());
    }

    @Test
    public void reportSubmitAsksForDescriptionThenTitleThenPhoto() throws Exception {
        login();
        UploadbillActivity up = upload(map("diagnostic", 3), "Hebbal Scan and Lab", R.id.map_reportsframe);
        click(up, R.id.uploadreport_btnframelayout);
        ShadowDialog.getLatestDialog().dismiss();
        // The checks run description first, then title (whose toast names the partner), then
        // photo.
        click(up, R.id.report_imageframesubmit);
        assertEquals("Please enter the Descrption.", ShadowToast.getTextOfLatestToast());
        type(up, R.id.reportdescription, "CBC");
        click(up, R.id.report_imageframesubmit);
        assertEquals("Please enter the Partner Name", ShadowToast.getTextOfLatestToast());
        type(up, R.id.reportTitle, "Blood count");
        click(up, R.id.report_imageframesubmit);
        assertEquals("Please Upload the bill.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, newest("member-report"));
    }

    @Test
    public void offersButtonOpensTheOffersPanel() {
        login();
        // Opening through the offers frame shows only the offers panel, and none of the upload,
        // conditions or report panels.
        UploadbillActivity up = upload(map("pharmacy", 3), "Apollo Pharmacy Jayanagar", R.id.map_offersframe);
        assertEquals("Pharmacy profile", text(up, R.id.toolbar_title));
        assertEquals(true, shown(up, R.id.offerframe));
        assertEquals(false, shown(up, R.id.uploadframe) || shown(up, R.id.condtions_frame) || shown(up, R.id.uploadreportframe));
    }
}
