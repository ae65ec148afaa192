/*
 * Opens the app's launcher screen against a running StubServer and prints the visible text of its
 * view tree, optionally signing in and printing the next screen too. AppController.server is set
 * before any activity is built, so the screens' requests go to the server's base URL. The launcher
 * activity is found by querying the package manager with a MAIN/LAUNCHER intent. print walks the
 * decor view recursively.
 */
package com.selvoto.in;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.in.medicare.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start (not a test; see README): starts the stub server, points the app at it, opens the
 * manifest's launcher activity in Robolectric with the app's AppController, and prints what the
 * first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        AppController.server = server.baseUrl();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.selvoto.in");
        // The first match is taken, and get(0) throws if the package declares no launcher
        // activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> first = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Backend: " + server.baseUrl());
        System.out.println("First screen: " + first.getName());
        print(activity.getWindow().getDecorView(), "  ");
        // Sign-in runs only when the user system property is set. The password comes from the
        // password property, and a missing one sets null text.
        if (System.getProperty("user") != null) {
            // Signs in as a person would: types into the first screen's fields and taps Sign in.
            ((TextView) activity.findViewById(R.id.login_username)).setText(System.getProperty("user"));
            ((TextView) activity.findViewById(R.id.login_password)).setText(System.getProperty("password"));
            activity.findViewById(R.id.login_submit).performClick();
            // Robolectric only records the started intent, so the next screen is built from the
            // class named in that intent.
            Intent next = JobTestBase.waitForStart(activity);
            Activity second = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            JobTestBase.waitFor(() -> true);
            System.out.println("Next screen: " + second.getClass().getName());
            print(second.getWindow().getDecorView(), "  ");
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // The hint is added in brackets only when the text is empty, so an empty field with
            // hint H prints as "EditText:  [H]".
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text
                    + (hint != null && text.length() == 0 ? " [" + hint + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            // The indent stays the same at every depth, so the output is a flat list in tree
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
