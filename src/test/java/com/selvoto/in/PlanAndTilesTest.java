/*
 * Tests PlanActivity's plan and period choices and its pay-by-cash path through
 * PayByCashOTPActivity to WebViewActivity, then the tile buttons of several offer screens and
 * SuccessfullActivity. openPlans() waits until the plan list has arrived, which PlanActivity shows
 * by logging it under the planactivity tag. tap() clicks a view and returns the class name of the
 * activity it started, after registered() has found that activity in the manifest. Pay-by-cash
 * checks read toasts or field errors and the OTP the server last issued.
 */
package com.selvoto.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.in.medicare.ConfirmBillActivity;
import com.selvoto.in.medicare.FlatDiscountActivity;
import com.selvoto.in.medicare.FullProfileActivity;
import com.selvoto.in.medicare.PayByCashOTPActivity;
import com.selvoto.in.medicare.PlanActivity;
import com.selvoto.in.medicare.SEcondActivity;
import com.selvoto.in.medicare.SuccessfullActivity;
import com.selvoto.in.medicare.UploadTransactionActivity;
import com.selvoto.in.medicare.UploadbillActivity;
import com.selvoto.in.medicare.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Plans and pay by cash, offer tiles, account set up. */
public class PlanAndTilesTest extends JobTestBase {

    @Test
    public void continueOpensBasicPlanPageFromFixedPlans() throws Exception {
        PlanActivity plan = openPlans();
        plan.findViewById(R.id.btcontinue).performClick();
        // Continue starts WebViewActivity with the basic plan's page and id as extras.
        Intent page = registered(shadowOf(plan).getNextStartedActivity());
        assertEquals(server.baseUrl() + "/plans/basic", page.getStringExtra("requested_url"));
        assertEquals("PLAN-BASIC", page.getStringExtra("planid"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // Building the web screen from that intent must load the requested URL into its WebView.
        assertEquals(server.baseUrl() + "/plans/basic",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A tapped tile or period is the only one of its row shown selected (three months at start). */
    @Test
    public void tappedTileAndPeriodAloneShowSelected() {
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // The selected colour and the plain colour are read from resources so the checks follow
        // the app's theme.
        int on = plan.getResources().getColor(R.color.colorPrimary);
        int off = plan.getResources().getColor(R.color.holo_green_dark);
        // Three months is selected when the screen opens.
        assertEquals(on, color(plan, R.id.threetv1));
        // Picking twelve months deselects three and six.
        plan.findViewById(R.id.peroid_twelevelayout).performClick();
        assertEquals(on, color(plan, R.id.twelve_tv1));
        assertEquals(off, color(plan, R.id.threetv1));
        assertEquals(off, color(plan, R.id.six_tv1));
        // Picking six months then deselects twelve.
        plan.findViewById(R.id.period_sixlayout).performClick();
        assertEquals(on, color(plan, R.id.six_tv2));
        assertEquals(off, color(plan, R.id.twelve_tv2));
        // Of two plan taps in a row only the last one, advanced, stays selected.
        plan.findViewById(R.id.premiumlayout).performClick();
        plan.findViewById(R.id.advancedlayout).performClick();
        assertEquals(on, color(plan, R.id.advance_tv1));
        assertEquals(off, color(plan, R.id.premium_tv1));
        assertEquals(off, color(plan, R.id.basic_tv1));
    }

    /** Agent code is checked before the payment text; the server's message for an unknown code; OTP screen. */
    @Test
    public void payByCashChecksThenOtpOpensPlanPage() throws Exception {
        PlanActivity plan = openPlans();
        // Ticking the agent box hides Continue and shows the pay-by-cash form.
        plan.findViewById(R.id.agent_checkbox).performClick();
        assertEquals(View.GONE, plan.findViewById(R.id.btcontinue).getVisibility());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.paybycash_layout).getVisibility());
        // With a payment text but no agent code, the code is reported missing first.
        type(plan, R.id.et_paybycash, "CASH-77");
        plan.findViewById(R.id.btpayby_cash).performClick();
        assertEquals("Please enter agent code.", ShadowToast.getTextOfLatestToast());
        type(plan, R.id.et_paybycash, "");
        type(plan, R.id.etagent_code, "AG1001");
        plan.findViewById(R.id.btpayby_cash).performClick();
        // With a code but no payment text, the payment text is reported missing and no OTP has
        // been issued.
        assertEquals("Please enter PayByCahBack.", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastOtp());
        type(plan, R.id.et_paybycash, "CASH-77");
        // An unknown agent code gets the server's message.
        type(plan, R.id.etagent_code, "AG9999");
        plan.findViewById(R.id.btpayby_cash).performClick();
        waitForToast("Invalid pay by cash code: AG9999");
        type(plan, R.id.etagent_code, "AG1001");
        plan.findViewById(R.id.btpayby_cash).performClick();
        // The OTP screen gets the agent code, the payment text and the plan id as extras.
        Intent otpScreen = registered(waitForStart(plan));
        assertEquals("AG1001", otpScreen.getStringExtra("cashcode"));
        assertEquals("CASH-77", otpScreen.getStringExtra("paymentid"));
        assertEquals("PLAN-BASIC", otpScreen.getStringExtra("planid"));

        PayByCashOTPActivity otp = Robolectric.buildActivity(PayByCashOTPActivity.class, otpScreen).setup().get();
        otp.findViewById(R.id.paybycash_submit).performClick();
        // An empty OTP is refused with a field error.
        assertNotNull(((EditText) otp.findViewById(R.id.paybycash_otp)).getError());
        type(otp, R.id.paybycash_otp, "0000");
        otp.findViewById(R.id.paybycash_submit).performClick();
        // A wrong OTP gets the server's message and no page is opened.
        waitForToast("Invalid OTP");
        assertNull(shadowOf(otp).getNextStartedActivity());
        type(otp, R.id.paybycash_otp, server.lastOtp());
        otp.findViewById(R.id.paybycash_submit).performClick();
        // The OTP the server issued opens the basic plan's page.
        Intent page = waitForStart(otp);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/plans/basic", page.getStringExtra("requested_url"));
    }

    @Test
    public void offerTilesOpenTheScreensTheirCodeNames() throws Exception {
        SEcondActivity second = Robolectric.buildActivity(SEcondActivity.class).setup().get();
        // The SEcondActivity tiles: fashion leads to UploadTransactionActivity, and both
        // Auction_profile and framesubmit lead to FlatDiscountActivity.
        assertEquals(UploadTransactionActivity.class.getName(), tap(second, R.id.fashion));
        assertEquals(FlatDiscountActivity.class.getName(), tap(second, R.id.Auction_profile));
        assertEquals(FlatDiscountActivity.class.getName(), tap(second, R.id.framesubmit));
        // FlatDiscountActivity, UploadTransactionActivity and ConfirmBillActivity tiles are
        // checked the same way, each activity built fresh without extras.
        FlatDiscountActivity flat = Robolectric.buildActivity(FlatDiscountActivity.class).setup().get();
        assertEquals(UploadTransactionActivity.class.getName(), tap(flat, R.id.fashion));
        assertEquals(UploadbillActivity.class.getName(), tap(flat, R.id.watch));
        UploadTransactionActivity upload = Robolectric.buildActivity(UploadTransactionActivity.class).setup().get();
        assertEquals(UploadbillActivity.class.getName(), tap(upload, R.id.watch));
        assertEquals(FlatDiscountActivity.class.getName(), tap(upload, R.id.Auction_profile));
        assertEquals(ConfirmBillActivity.class.getName(), tap(upload, R.id.btnsubmit));
        ConfirmBillActivity confirm = Robolectric.buildActivity(ConfirmBillActivity.class).setup().get();
        assertEquals(UploadbillActivity.class.getName(), tap(confirm, R.id.watch));
        assertEquals(FlatDiscountActivity.class.getName(), tap(confirm, R.id.Auction_profile));
    }

    @Test
    public void accountSetUpButtonOpensProfileForm() throws Exception {
        SuccessfullActivity done = Robolectric.buildActivity(SuccessfullActivity.class).setup().get();
        assertEquals(FullProfileActivity.class.getName(), tap(done, R.id.btnaccontsetup));
    }

    /** A plan screen whose FIXED plans have arrived (it logs each plan list it receives). */
    private static PlanActivity openPlans() {
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // ShadowLog keeps the app's log lines, so a first entry under this tag shows the plan list
        // has arrived.
        waitFor(() -> !ShadowLog.getLogsForTag("planactivity").isEmpty());
        return plan;
    }

    private static int color(Activity activity, int id) {
        // getCurrentTextColor gives the colour in use, which the selection tests compare against
        // the two resource colours.
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /** Taps the view and returns the class of the activity it starts, which must be in the manifest. */
    private static String tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // getNextStartedActivity gives the intent the click started; registered() fails the test
        // if its activity is not in the manifest.
        return registered(shadowOf(activity).getNextStartedActivity()).getComponent().getClassName();
    }

    /** The intent, once its activity is found in the manifest (building an activity would add it). */
    private static Intent registered(Intent next) throws Exception {
        // getActivityInfo throws NameNotFoundException for a component that is not declared, which
        // fails the test.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0);
        return next;
    }
}
