// Stand-in for support-v13's ActivityCompat (support-v13 is not served): the two permission calls
// the app makes, handed on to the served support-v4 ActivityCompat.
package android.support.v13.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {}

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
