/*
 * Robolectric test of the dashboard's banner timer. After login, MyProfileFragment is paused and
 * RemindTask is run eight times by hand, counting the ticks that leave the pager on item 0.
 */
package com.selvoto.in.Fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.selvoto.in.JobTestBase;
import com.selvoto.in.R;
import com.selvoto.in.medicare.MainActivity;

import org.junit.Test;

public class BannerTest extends JobTestBase {
    /** The banner's timer cycles through the three banners: item 0 comes back every fourth tick. */
    @Test
    public void bannerTicksCycleThroughTheThreeBanners() {
        MainActivity main = login();
        MyProfileFragment dashboard = (MyProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        dashboard.onPause();
        ViewPager pager = main.findViewById(R.id.viewpager);
        int firstBanner = 0;
        // In eight ticks, item 0 is reached on the fourth and the eighth, so the count is 2.
        for (int tick = 0; tick < 8; tick++) {
            dashboard.new RemindTask().run();
            if (pager.getCurrentItem() == 0) {
                firstBanner++;
            }
        }
        assertEquals(2, firstBanner);
    }
}
