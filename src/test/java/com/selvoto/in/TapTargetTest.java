/*
 * Checks that on every screen it reaches, each shown view with a click listener gets a non-zero
 * width and height after one fixed layout pass. check lays out a screen and collect walks its
 * views, adding offenders to the shared sizeless list. The test covers the map and each upload
 * panel reached from it, then builds every manifest activity except the two already visited, and
 * finally expects the list to be empty.
 */
package com.selvoto.in;

import static com.selvoto.in.PartnerMapTest.map;
import static com.selvoto.in.PartnerMapTest.tap;
import static com.selvoto.in.PartnerMapTest.upload;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.selvoto.in.medicare.MainActivity;
import com.selvoto.in.medicare.UploadbillActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class TapTargetTest extends JobTestBase {
    /**
     * Offenders as "Screen:name", where name is the resource entry name, or the class name for a
     * view without an id.
     */
    private final List<String> sizeless = new ArrayList<>();

    /** Lays the screen out at 720 x 1400 px and notes each shown view with a click listener that has no size. */
    private void check(Activity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY specs force the root to 720 by 1400 regardless of its own layout parameters.
        root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1400, MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1400);
        collect(a.getClass().getSimpleName(), root);
    }

    private void collect(String screen, View v) {
        // isShown is true only when the view and all its ancestors are visible.
        if (v.isShown() && v.hasOnClickListeners() && (v.getWidth() == 0 || v.getHeight() == 0)) {
            sizeless.add(screen + ":" + (v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId())));
        }
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(screen, ((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void everyShownTappableViewHasASizeOnEveryScreen() throws Exception {
        check(login());
        // map, tap and upload come from PartnerMapTest. The pharmacy map is checked after a
        // partner is tapped, then each upload panel opened from it.
        MainActivity pharmacy = map("pharmacy", 3);
        tap(pharmacy, "Apollo Pharmacy Jayanagar");
        check(pharmacy);
        check(upload(pharmacy, "Apollo Pharmacy Jayanagar", R.id.transacationfrmae));
        check(upload(pharmacy, "Apollo Pharmacy Jayanagar", R.id.map_offersframe));
        check(upload(map("diagnostic", 3), "Lotus Diagnostic Centre", R.id.map_reportsframe));
        // Every remaining screen gets the same intent, whose requested_url extra points at a page
        // on the test server.
        Intent extras = new Intent().putExtra("requested_url", server.baseUrl() + "/plans/basic");
        for (ActivityInfo screen : pharmacy.getPackageManager().getPackageInfo("com.selvoto.in", PackageManager.GET_ACTIVITIES).activities) {
            Class<?> type = Class.forName(screen.name);
            // MainActivity and UploadbillActivity are skipped here because they were already
            // checked in the states reached above.
            if (type != MainActivity.class && type != UploadbillActivity.class) {
                check(Robolectric.buildActivity(type.asSubclass(Activity.class), extras).setup().get());
            }
        }
        // Comparing string forms makes a failure print every sizeless view at once.
        assertEquals("[]", sizeless.toString());
    }
}
