// Stand-in for Google Play services' availability check: the stand-in is always available, so
// there is never an error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {}

    public static int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) { return null; }
}
