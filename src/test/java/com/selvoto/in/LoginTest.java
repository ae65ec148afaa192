package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.MainActivity;

import org.junit.Test;

public class LoginTest extends JobTestBase {
    @Test
    public void signInCachesTokenAndProfileAndOpensMain() {
        MainActivity main = login();
        assertFalse(AppController.getInstance().loginToken.isEmpty());
        assertEquals("MP-1001", AppController.getInstance().getProfileId());
        assertEquals("Earnings: 120 Pts", ((android.widget.TextView) main.findViewById(R.id.nav_hed_totptv)).getText().toString());
    }
}
