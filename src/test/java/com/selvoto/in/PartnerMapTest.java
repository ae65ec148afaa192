/*
 * Tests the partner map fragment in MainActivity: which markers each kind loads, the bottom bar
 * filled by tapping a marker, text and QR search, directions, and the hand-off to
 * UploadbillActivity. map() gives the fix, starts MainActivity with a "type" extra and waits for
 * an exact marker count; markers() finds views tagged with a Marker, and titles() sorts their
 * texts. v() looks views up inside the fragment in R.id.frame, since the activity has views with
 * the same ids. Each test calls login() before opening a map.
 */
package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.selvoto.in.medicare.MainActivity;
import com.selvoto.in.medicare.UploadbillActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PartnerMapTest extends JobTestBase {
    /** Grants location and sets the device's fix at 12.9716,77.5946. */
    static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the fix, so the app can read it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the application's LocationManager, shared by every activity built
        // later.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** MainActivity started with the extra type, as the dashboard links start it, once its markers are drawn. */
    static MainActivity map(String type, int markers) {
        locate();
        // The type extra picks the kind of partner the map loads, such as pharmacy, doctor or
        // diagnostic.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // Waiting for an exact count means every marker of the reply is drawn before the test taps
        // any.
        waitFor(() -> markers(main).size() == markers);
        return main;
    }

    static List<TextView> markers(Activity a) {
        List<TextView> out = new ArrayList<>();
        collect(a.findViewById(R.id.map), out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        // Any view tagged with a Marker is cast to TextView, so marker views are expected to be
        // text views.
        if (v != null && v.getTag() instanceof Marker) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static String titles(Activity a) {
        // The sorted set makes the string independent of draw order and collapses duplicate
        // titles.
        TreeSet<String> t = new TreeSet<>();
        for (TextView m : markers(a)) t.add(m.getText().toString());
        return t.toString();
    }

    static void tap(Activity a, String title) {
        // Clicks every marker with that title, then idles so the work the click posts has run.
        for (TextView m : markers(a)) if (m.getText().toString().equals(title)) m.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the partner's marker, then the bottom bar's button, and opens the UploadbillActivity it starts. */
    static UploadbillActivity upload(MainActivity main, String partner, int button) {
        tap(main, partner);
        v(main, button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Resolving the intent checks that the started activity is declared in the manifest.
        assertNotNull("registered", main.getPackageManager().resolveActivity(next, 0));
        return Robolectric.buildActivity(UploadbillActivity.class, next).setup().get();
    }

    /** A view of the map fragment (MainActivity has its own Address and qrscanner views). */
    static View v(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) v(main, id)).getText().toString();
    }

    @Test
    public void drawerPharmacyMapShowsPharmaciesAndHandsThePartnerToTheTransaction() {
        MainActivity main = login();
        locate();
        // Opens the pharmacy map from the drawer instead of through map(), so the fix is set
        // separately just before.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_pharmacy, 0);
        waitFor(() -> markers(main).size() == 3);
        assertEquals("[Apollo Pharmacy Jayanagar, MedPlus Pharmacy Indiranagar, Wellness Forever Pharmacy Koramangala]", titles(main));
        tap(main, "Apollo Pharmacy Jayanagar");
        assertEquals(View.VISIBLE, v(main, R.id.bottomnavigation).getVisibility());
        assertEquals("Apollo Pharmacy Jayanagar", text(main, R.id.bussnamrtv));
        // The phone line is expected with its "Phone : " prefix.
        assertEquals("Phone : 08041234502", text(main, R.id.tvph));
        v(main, R.id.transacationfrmae).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadbillActivity.class.getName(), next.getComponent().getClassName());
        // The transaction screen gets type "trans", the partner and profile ids, the subtype, and
        // in clat the device fix's latitude, not the partner's.
        assertEquals("trans PU-102 PP-102 PHARMACY 12.9716", next.getStringExtra("type") + " " + next.getStringExtra("partid")
                + " " + next.getStringExtra("profileid") + " " + next.getStringExtra("subtype") + " " + next.getStringExtra("clat"));
    }

    @Test
    public void partnerWithoutAreaOrZipShowsItsOwnAddress() throws Exception {
        // This partner has no area or zip, which changes how the bottom bar builds its address.
        addPartner("{\"subType\": \"PHARMACY\", \"businessName\": \"Corner Pharmacy\", \"businessPhone\": \"08041234599\", \"businessAddress\":"
                + " {\"latitude\": 12.97, \"longitude\": 77.6, \"address\": \"5 Church Street\", \"city\": \"Bengaluru\"}}");
        login();
        // Four pharmacy markers: the three already known plus the one just added.
        MainActivity main = map("pharmacy", 4);
        tap(main, "Apollo Pharmacy Jayanagar");
        // With area and zip, the address line joins address and area with a comma and the city
        // line adds the zip after a comma.
        assertEquals("11th Main Road, 4th Block,Jayanagar Bengaluru,560011", text(main, R.id.addresstv) + " " + text(main, R.id.citytv));
        tap(main, "Corner Pharmacy");
        // Without them, only the street address and the bare city are shown.
        assertEquals("5 Church Street Bengaluru", text(main, R.id.addresstv) + " " + text(main, R.id.citytv));
    }

    @Test
    public void eachKindShowsOnlyItsMarkers() {
        login();
        // The doctor kind lists clinics and individual doctors together, six titles.
        assertEquals("[CityCare Clinic MG Road, Dr. Arjun Shetty, Cardiologist, Dr. Kavya Nair, Pediatrician, Dr. Meera Iyer, General Physician, "
                + "Green Cross Clinic, Sunrise Family Clinic]", titles(map("doctor", 6)));
        MainActivity diagnostic = map("diagnostic", 3);
        assertEquals("[Hebbal Scan and Lab, Lotus Diagnostic Centre, Precision Diagnostics]", titles(diagnostic));
        tap(diagnostic, "Lotus Diagnostic Centre");
        // A diagnostic partner's bottom bar shows the reports frame.
        assertEquals(View.VISIBLE, v(diagnostic, R.id.map_reportsframe).getVisibility());
    }

    @Test
    public void textSearchKeepsTheChosenKindAndRefusesAnEmptyBox() {
        login();
        MainActivity main = map("pharmacy", 3);
        v(main, R.id.seachimage).performClick();
        // An empty box is refused with a toast instead of starting a search.
        assertEquals("Please Enter locations", ShadowToast.getTextOfLatestToast());
        ((TextView) v(main, R.id.Address)).setText(" Indiranagar ");
        v(main, R.id.seachimage).performClick();
        waitFor(() -> markers(main).size() == 1);
        // The padded text still matches, and the pharmacy kind filters out the clinic in the same
        // area.
        assertEquals("[MedPlus Pharmacy Indiranagar]", titles(main)); // Sunrise Family Clinic, also there, is no pharmacy
        assertEquals("", text(main, R.id.Address));
    }

    @Test
    public void scannedQrShowsThePartnerOfItsLastSegmentOrTheServersMessage() {
        login();
        MainActivity main = map("diagnostic", 3);
        // Kept to show below that the QR search updates the same map view.
        View mapView = v(main, R.id.map);
        v(main, R.id.qrscanner).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.blikoon.qrcodescanner.QrCodeActivity", scan.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "https://partners.example/partner/PU-111"));
        waitFor(() -> markers(main).size() == 1);
        assertEquals("[Lotus Diagnostic Centre]", titles(main));
        assertSame(mapView, v(main, R.id.map)); // the map's own lookup, not MainActivity's

        v(main, R.id.qrscanner).performClick();
        scan = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "partner/PU-999"));
        // The server's message for an unknown id is shown and the map is left with no markers.
        waitForToast("Not a valid partner: PU-999");
        assertEquals(0, markers(main).size());
    }

    @Test
    public void directionsRunFromTheFixToTheTappedPartner() {
        login();
        MainActivity main = map("pharmacy", 3);
        tap(main, "MedPlus Pharmacy Indiranagar");
        v(main, R.id.map_directionframe).performClick();
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The route runs from the device fix to the tapped partner's coordinates by car.
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=12.9716,77.5946&destination=12.9784,77.6408",
                maps.getDataString());
        // The intent is sent to the Google Maps app's package.
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
    }
}
