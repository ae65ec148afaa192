/*
 * Drives a signed-in MainActivity under Robolectric against the test server, covering the
 * navigation drawer and header, the partner search box, QR scan results and the header photo
 * picker. Each test gets its activity from login(), adds a GPS fix with located() when the map
 * must load, then acts through views or the drawer menu and idles the main looper or waits for a
 * condition before asserting. Helpers turn screen state into strings: header text, the header
 * bitmap's size, the partner names in the shown fragment's arguments, and marker titles found by
 * walking the map's view tree. Images reach the app as PNGs built with ImageIO and served from
 * registered content URIs.
 */
package com.selvoto.in;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvoto.in.Fragments.MyProfileFragment;
import com.selvoto.in.Fragments.PharmacyFragment;
import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.LoginActivity;
import com.selvoto.in.medicare.MainActivity;
import com.selvoto.in.model.Geomodel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.*;

import javax.imageio.ImageIO;

import siclo.com.ezphotopicker.api.EZPhotoPickActivity;

public class MainScreenTest extends JobTestBase {
    /**
     * The drawer, header buttons, back press and logout, all checked on one activity in order;
     * each getNextStartedActivity call takes the oldest intent not yet read, so every check reads
     * the intent its own click started.
     */
    @Test
    public void drawerShowsTheMemberSwapsScreensAndAsksBeforeLeaving() {
        MainActivity main = located(login());
        // The name line and the points line are joined so one pattern checks both; the age is
        // matched as any digits because this profile's birth date is not set by the test.
        String header = text(main, R.id.nav_hedname) + " " + text(main, R.id.nav_hed_totptv);
        assertTrue(header, header.matches("Asha K Rao \\(F / \\d+Y\\) Earnings: 120 Pts")); // ages: see the next test
        menu(main, R.id.nav_pharmacy);
        assertEquals("PHARMACY", fragment(main).getArguments().getString("param"));
        // markers() finds titles only once the map has drawn its marker views, so this waits for
        // the pharmacy search reply rather than the fragment swap alone.
        waitFor(() -> markers(main).contains("Apollo Pharmacy Jayanagar")); // loaded before the next switch
        menu(main, R.id.nav_profile);
        assertTrue(fragment(main) instanceof MyProfileFragment);
        menu(main, R.id.nav_aboutus);
        assertEquals("https://health-portal.example/about-us", shadowOf(main).getNextStartedActivity().getDataString());
        menu(main, R.id.nav_help);
        assertEquals("https://health-portal.example/contact-us", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.twentyfourseven_imaage).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Action and number are joined so a failure shows both at once.
        assertEquals(Intent.ACTION_DIAL + " tel:05550100000", dial.getAction() + " " + dial.getDataString());
        main.findViewById(R.id.hed_redeembtn).performClick();
        // The redeem button opens a dialog whose own btn view is expected to close it.
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(redeem.isShowing());
        redeem.findViewById(R.id.btn).performClick();
        assertFalse(redeem.isShowing());
        // Back press asks first; the negative answer must leave the activity running.
        main.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        // Logout asks too; the positive answer starts LoginActivity and finishes this screen.
        menu(main, R.id.nav_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Each header case rewrites the cached member profile and builds a fresh MainActivity, since
     * main() reads the profile in its setup.
     */
    @Test
    public void headerLineForEachGenderAndBirthDateAndPhotoFromTheCache() throws Exception {
        // Called only for the cached profile it leaves behind, which main() then edits.
        login();
        // a birthday 10 days ago, 30 years back
        String dob = LocalDate.now().minusYears(30).minusDays(10) + "T00:00:00.000Z";
        // JSONObject.NULL keeps the key present with a JSON null, unlike a Java null, which
        // org.json's put treats as removing the key.
        Object none = JSONObject.NULL;
        // With the birth date 30 years and 10 days back, the age is 30 whatever day the test runs;
        // the gender letter is M for Male, O for Other and empty for null.
        assertEquals("Asha K Rao (M / 30Y)", text(main("Male", dob, none), R.id.nav_hedname));
        assertEquals("Asha K Rao (O / 30Y)", text(main("Other", dob, none), R.id.nav_hedname));
        assertEquals("Asha K Rao ( / 30Y)", text(main(none, dob, none), R.id.nav_hedname));
        // Without a birth date the slash and age are dropped, leaving only the gender letter.
        assertEquals("Asha K Rao (F)", text(main("Female", none, none), R.id.nav_hedname));
        // The photo is given as a data URI; the header bitmap then reads back the PNG's own 40x20
        // size.
        MainActivity main = main(none, none, "data:image/png;base64," + Base64.getEncoder().encodeToString(png(40, 20, null)));
        assertEquals("Asha K Rao 40x20", text(main, R.id.nav_hedname) + " " + photo(main));
        // Plain base64 with no data-URI prefix also decodes, here to 30x10.
        assertEquals("30x10", photo(main("Female", none, Base64.getEncoder().encodeToString(png(30, 10, null)))));
    }

    /**
     * Checks the suggestion list, then that picking an entry hands that list plus the pick to the
     * map fragment.
     */
    @Test
    public void searchSuggestsEveryPartnerFoundAndAPickOpensThemOnTheMap() throws Exception {
        // The added kiosk has no subType, yet the assertions below still expect it in the
        // suggestions.
        addPartner("{\"businessName\": \"Indiranagar Health Kiosk\", \"updateOn\": \"2024-04-01T09:00:00.000Z\", \"businessAddress\":"
                + " {\"latitude\": 12.978, \"longitude\": 77.641, \"address\": \"12th Main\", \"area\": \"Indiranagar\"}}"); // no subType
        MainActivity main = located(login());
        // Without focus and a visible window the suggestion popup would never show.
        focus(main);
        AutoCompleteTextView box = main.findViewById(R.id.Address);
        box.setText("I");
        waitFor(() -> box.getAdapter() != null);
        // Each reply sets a new adapter, so keeping the first one lets the next wait tell the
        // second reply apart by identity.
        Object first = box.getAdapter();
        box.setText("Indiranagar"); // in one name, and in a clinic's area only
        waitFor(() -> box.getAdapter() != first && box.isPopupShowing());
        // mPopup is a private field of AutoCompleteTextView; reading its ListPopupWindow gives the
        // real list, so the click below goes through the widget's own item-click path.
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(box)).getListView();
        // Confirms the popup list shows the very adapter the box holds, not an older one.
        assertSame(box.getAdapter(), list.getAdapter());
        // Two matches come from names and one, the clinic, only from its area, in the order the
        // reply lists them.
        assertEquals("[Sunrise Family Clinic, MedPlus Pharmacy Indiranagar, Indiranagar Health Kiosk]", suggestions(box));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The fragment gets the suggestion list with the picked partner appended at the end, kind
        // CLINIC and second kind DOCTOR.
        assertEquals("[Sunrise Family Clinic, MedPlus Pharmacy Indiranagar, Indiranagar Health Kiosk, Sunrise Family Clinic] CLINIC DOCTOR",
                partners(main));
        assertEquals("", box.getText().toString());
        // The clinic appears twice in the list handed over, and the map draws a marker for each
        // entry.
        waitFor(() -> markers(main).equals("[Sunrise Family Clinic, Sunrise Family Clinic]"));
    }

    /**
     * Two searches sent before either reply must leave the box with one reply's whole list.
     */
    @Test
    public void fastTypingSuggestsOneSearchsResultsNotAMix() throws Exception {
        MainActivity main = login();
        // A one-element array lets the listener lambda change the count, since captured locals
        // must be effectively final.
        int[] searches = {0};
        // Counts only finished requests to the partner search path, so other traffic on the queue
        // does not end the wait early.
        requestQueue().addRequestFinishedListener(r -> searches[0] += r.getUrl().contains("/api/partner/search") ? 1 : 0);
        AutoCompleteTextView box = main.findViewById(R.id.Address);
        box.setText("Indiranagar");
        box.setText("Jayanagar"); // before the first reply
        waitFor(() -> searches[0] == 2);
        // Either full list is accepted, because the replies may finish in either order.
        assertTrue(suggestions(box), Arrays.asList("[Sunrise Family Clinic, MedPlus Pharmacy Indiranagar]",
                "[Apollo Pharmacy Jayanagar]").contains(suggestions(box))); // whichever reply came last
    }

    @Test
    public void scannedPartnerQrOpensThatPartnersMap() throws Exception {
        MainActivity main = located(login());
        // The scanner button starts QrCodeActivity for a result; the real scanner is then built
        // from that same intent.
        main.findViewById(R.id.qrscanner).performClick();
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("registered", main.getPackageManager().resolveActivity(scan.intent, 0));
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, scan.intent).setup().get();
        // A 200x200 QR code of a partner URL, drawn by png() as black modules on white, is what
        // the scanner decodes.
        BitMatrix code = new QRCodeWriter().encode("https://partners.example/partner/PU-110", BarcodeFormat.QR_CODE, 200, 200);
        // The scanner starts its own image pick; answering it with the PNG's content URI makes it
        // read and decode that image.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(content("qr.png", png(200, 200, code))));
        // Hands the scanner's result code and intent back to MainActivity as if the scanner had
        // returned.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // PU-110 is expected to load Precision Diagnostics, shown in a fragment of kind
        // DIAGNOSTIC.
        waitFor(() -> markers(main).equals("[Precision Diagnostics]"));
        assertEquals("DIAGNOSTIC", fragment(main).getArguments().getString("param"));
    }

    @Test
    public void qrTextLastSegmentIsThePartnerIdAndErrorRepliesAreShown() {
        MainActivity main = located(login());
        scanned(main, "PU-104"); // no '/': the whole text
        waitFor(() -> fragment(main) instanceof PharmacyFragment);
        // PU-104 is expected to load Sunrise Family Clinic with kinds CLINIC and DOCTOR.
        assertEquals("[Sunrise Family Clinic] CLINIC DOCTOR", partners(main));
        // An unknown id shows the server's message as a toast.
        scanned(main, "https://partners.example/partner/PU-999");
        waitForToast("Not a valid Partner");
        // A trailing slash leaves an empty last segment, so the lookup is sent with no id and the
        // server's path error is shown.
        scanned(main, "https://partners.example/partner/");
        waitForToast("No such path: GET /api/partner/get-partner");
    }

    @Test
    public void pickedPhotoShowsInTheHeaderAndTheServerStoresIt() throws Exception {
        MainActivity main = login();
        // Removing middleName checks that a profile missing that key still gets its photo
        // uploaded.
        AppController.getInstance().getUserProfile().getJSONObject("memberProfile").remove("middleName"); // the photo is still sent
        // The header picture opens a choice dialog; its gallery row starts EZPhotoPickActivity for
        // a result.
        main.findViewById(R.id.hed_profileimageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallerylayout).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("registered", main.getPackageManager().resolveActivity(pick.intent, 0));
        EZPhotoPickActivity picker = Robolectric.buildActivity(EZPhotoPickActivity.class, pick.intent).setup().get();
        // The picker starts its own pick, answered with a 600x400 PNG served from a content URI.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(content("photo.png", png(600, 400, null))));
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The header shows the picked image at 300x200, half its width and height.
        assertEquals("300x200", photo(main));
        // Waits until the upload reply has set profileImage in the cached profile.
        waitFor(() -> !AppController.getInstance().getUserProfile().optJSONObject("memberProfile").isNull("profileImage"));
        // A new login loads the profile from the server, so the 300x200 photo there proves the
        // server stored it.
        assertEquals("300x200", photo(login())); // signed in again: the profile as the server stored it
    }

    /** MainActivity opened on a cached profile with this gender, birth date and photo. */
    private static MainActivity main(Object gender, Object dob, Object image) throws Exception {
        // Changes are made before the build, because the header is filled while the activity is
        // set up.
        AppController.getInstance().getUserProfile().getJSONObject("memberProfile")
                .put("gender", gender).put("dateOfBirth", dob).put("profileImage", image);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String photo(Activity a) {
        // Assumes the header ImageView holds a BitmapDrawable; any other drawable would fail the
        // cast.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.nav_hed_profile)).getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    private static void menu(MainActivity main, int id) {
        // performIdentifierAction runs the drawer's item handler; idling the main looper then runs
        // the work it posts.
        main.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the work the button click posts has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment fragment(MainActivity main) {
        // Committed fragment transactions are asynchronous; running the pending ones first ensures
        // the frame returns the fragment just shown.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The partner list, kind and second kind handed to the shown PharmacyFragment. */
    private static String partners(MainActivity main) {
        Bundle args = fragment(main).getArguments();
        // Reads the list under "arraylist" and the strings "param" and "hospital" from the shown
        // fragment's arguments.
        return names(args.getParcelableArrayList("arraylist")) + " " + args.getString("param") + " " + args.getString("hospital");
    }

    private static void scanned(MainActivity main, String text) {
        // The click leaves a pending request, which is then answered directly with the scanner's
        // result extra key, skipping the scanner screen.
        main.findViewById(R.id.qrscanner).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", text));
    }

    private static String names(List<Geomodel> items) {
        List<String> out = new ArrayList<>();
        // Each partner is reduced to getPrjcrname, the name used in every expected list here.
        for (Geomodel g : items) out.add(g.getPrjcrname());
        return out.toString();
    }

    private static String suggestions(AutoCompleteTextView box) {
        List<Geomodel> shown = new ArrayList<>();
        // Reads every item the adapter holds, including those the popup has not drawn.
        for (int i = 0; i < box.getAdapter().getCount(); i++) shown.add((Geomodel) box.getAdapter().getItem(i));
        return names(shown);
    }

    /** Titles of the marker views on the map, in the order drawn. */
    private static String markers(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.findViewById(R.id.map), out);
        return out.toString();
    }

    private static void collect(View v, List<String> out) {
        // A text view tagged with a Marker counts as a marker; the depth-first walk lists them in
        // view order, and views that are not groups end the recursion.
        if (v instanceof TextView && v.getTag() instanceof Marker) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** For the partner map: location granted, a fix in Bengaluru. */
    private static MainActivity located(MainActivity main) {
        // Permissions are granted before the fix is simulated, so the app can read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        // The fix is pushed through this activity's LocationManager.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return main;
    }

    /** The window visible and focused, and the search box focused as a tap on it does, so that the suggestions can open. */
    private static void focus(Activity a) {
        // dispatchAppVisibility and the window focus change make the window count as visible and
        // focused, which the popup needs.
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        a.findViewById(R.id.Address).requestFocus();
        // Idles so the focus change has been handled before text is typed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Uri content(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://test/" + name);
        // The stream is registered under this URI in the application's content resolver, so the
        // app's later read of it gets these bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    /** A w x h PNG, black where the code (if any) is set, white elsewhere. */
    private static byte[] png(int w, int h, BitMatrix code) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // 0 is black and 0xFFFFFF white; with no code every pixel is white.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO writes the image as PNG bytes into the buffer.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
