package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import siclo.com.ezphotopicker.api.EZPhotoPickActivity;

public class MainScreenTest extends JobTestBase {
    private static final String QR_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";

    @Test
    public void drawerShowsTheMemberSwapsScreensAndAsksBeforeLeaving() {
        MainActivity main = located(login());
        int age = Period.between(LocalDate.of(1990, 4, 15), LocalDate.now()).getYears() + 1;
        assertEquals("Asha K Rao (F / " + age + "Y)", text(main, R.id.nav_hedname));
        assertEquals("Earnings: 120 Pts", text(main, R.id.nav_hed_totptv));
        menu(main, R.id.nav_pharmacy);
        assertEquals("PHARMACY", fragment(main).getArguments().getString("param"));
        assertEquals(View.GONE, main.suportlayout.getVisibility());
        menu(main, R.id.nav_profile);
        assertTrue(fragment(main) instanceof MyProfileFragment);
        menu(main, R.id.nav_aboutus);
        assertEquals("https://health-portal.example/about-us", shadowOf(main).getNextStartedActivity().getDataString());
        menu(main, R.id.nav_help);
        assertEquals("https://health-portal.example/contact-us", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.twentyfourseven_imaage).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:05550100000", dial.getAction() + " " + dial.getDataString());
        main.findViewById(R.id.hed_redeembtn).performClick();
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(redeem.isShowing());
        redeem.findViewById(R.id.btn).performClick();
        assertFalse(redeem.isShowing());
        main.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        menu(main, R.id.nav_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void headerLineForEachGenderAndBirthDateAndPhotoFromTheCache() throws Exception {
        login();
        // a birthday 10 days ago, 30 years back; the line shows age + 1
        String dob = LocalDate.now().minusYears(30).minusDays(10) + "T00:00:00.000Z";
        assertEquals("Asha K Rao (M / 31Y)", header("Male", dob, JSONObject.NULL));
        assertEquals("Asha K Rao (O / 31Y)", header("Other", dob, JSONObject.NULL));
        assertEquals("Asha K Rao ( / 31Y)", header(JSONObject.NULL, dob, JSONObject.NULL));
        assertEquals("Asha K Rao (F)", header("Female", JSONObject.NULL, JSONObject.NULL));
        header(JSONObject.NULL, JSONObject.NULL, "data:image/png;base64," + base64(png(40, 20)));
        assertEquals("Asha K Rao 40x20", last.getText() + " " + photo(lastMain));
        header("Female", JSONObject.NULL, base64(png(30, 10)));
        assertEquals("30x10", photo(lastMain));
    }

    @Test
    public void searchSuggestsEveryPartnerFoundAndAPickOpensThemOnTheMap() throws Exception {
        MainActivity main = located(login());
        focus(main);
        AutoCompleteTextView box = main.findViewById(R.id.Address);
        box.setText("I");
        waitFor(() -> box.getAdapter() != null);
        Object first = box.getAdapter();
        box.setText("Indiranagar"); // matches one name and one clinic by its area only
        waitFor(() -> box.getAdapter() != first && box.isPopupShowing());
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(box)).getListView();
        assertEquals("[Sunrise Family Clinic, MedPlus Pharmacy Indiranagar]", names(list.getAdapter()));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Bundle args = fragment(main).getArguments();
        assertEquals("[Sunrise Family Clinic, MedPlus Pharmacy Indiranagar, Sunrise Family Clinic] CLINIC DOCTOR",
                names(args.getParcelableArrayList("arraylist")) + " " + args.getString("param") + " " + args.getString("hospital"));
        assertEquals("", box.getText().toString());
        waitFor(() -> markers(main).equals("[Sunrise Family Clinic, Sunrise Family Clinic]"));
    }

    @Test
    public void scannedPartnerQrOpensThatPartnersMap() throws Exception {
        MainActivity main = located(login());
        main.findViewById(R.id.qrscanner).performClick();
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, scan.intent).setup().get();
        IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(content("qr.png", qr("https://partners.example/partner/PU-110"))));
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> markers(main).equals("[Precision Diagnostics]"));
        assertEquals("DIAGNOSTIC", fragment(main).getArguments().getString("param"));
    }

    @Test
    public void qrTextLastSegmentIsThePartnerIdAndErrorRepliesAreShown() {
        MainActivity main = located(login());
        scanned(main, "PU-104"); // no '/': the whole text
        waitFor(() -> fragment(main) instanceof PharmacyFragment);
        Bundle args = fragment(main).getArguments();
        assertEquals("[Sunrise Family Clinic] CLINIC DOCTOR", names(args.getParcelableArrayList("arraylist"))
                + " " + args.getString("param") + " " + args.getString("hospital"));
        scanned(main, "https://partners.example/partner/PU-999");
        waitForToast("Not a valid Partner");
        scanned(main, "https://partners.example/partner/");
        waitForToast("No such path: GET /api/partner/get-partner");
    }

    @Test
    public void pickedPhotoShowsInTheHeaderAndTheServerStoresIt() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.hed_profileimageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallerylayout).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        EZPhotoPickActivity picker = Robolectric.buildActivity(EZPhotoPickActivity.class, pick.intent).setup().get();
        IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(content("photo.png", png(600, 400))));
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("300x200", photo(main));
        waitFor(() -> !AppController.getInstance().getUserProfile().optJSONObject("memberProfile").isNull("profileImage"));
        assertEquals("300x200", photo(login())); // the profile fetched again from the server
    }

    @Test
    public void cameraPhotoIsPostedAndACancelledPickChangesNothing() throws Exception {
        MainActivity main = login();
        String before = photo(main);
        main.findViewById(R.id.hed_profileimageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallerylayout).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, photo(main));
        main.findViewById(R.id.hed_profileimageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_piciimagelayout).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        EZPhotoPickActivity picker = Robolectric.buildActivity(EZPhotoPickActivity.class, pick.intent).setup().get();
        IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("160x120", photo(main));
        waitFor(() -> !AppController.getInstance().getUserProfile().optJSONObject("memberProfile").isNull("profileImage"));
        assertEquals("160x120", photo(login()));
    }

    // ---- helpers

    private TextView last;
    private MainActivity lastMain;

    /** Sets the cached profile's gender, birth date and photo, opens MainActivity and returns its name line. */
    private String header(Object gender, Object dob, Object image) throws Exception {
        AppController.getInstance().getUserProfile().getJSONObject("memberProfile")
                .put("gender", gender).put("dateOfBirth", dob).put("profileImage", image);
        lastMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        last = lastMain.findViewById(R.id.nav_hedname);
        return last.getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String photo(Activity a) {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.nav_hed_profile)).getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    private static void menu(MainActivity main, int id) {
        main.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment fragment(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void scanned(MainActivity main, String text) {
        main.findViewById(R.id.qrscanner).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(QR_RESULT, text));
    }

    private static String names(Object items) {
        List<String> out = new ArrayList<>();
        if (items instanceof List) {
            for (Object g : (List<?>) items) out.add(((Geomodel) g).getPrjcrname());
        } else {
            android.widget.Adapter adapter = (android.widget.Adapter) items;
            for (int i = 0; i < adapter.getCount(); i++) out.add(((Geomodel) adapter.getItem(i)).getPrjcrname());
        }
        return out.toString();
    }

    /** Titles of the marker views on the map, in the order drawn. */
    private static String markers(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.findViewById(R.id.map), out);
        return out.toString();
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getTag() instanceof Marker) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Grants location and sets a fix in Bengaluru, for the partner map. */
    private static MainActivity located(MainActivity main) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return main;
    }

    /** Makes the window visible and focused, as on a device, so the suggestion list can open. */
    private static void focus(Activity a) {
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Uri content(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://test/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    private static byte[] png(int w, int h) throws Exception {
        return encode(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB));
    }

    private static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        return encode(image);
    }

    private static byte[] encode(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String base64(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
