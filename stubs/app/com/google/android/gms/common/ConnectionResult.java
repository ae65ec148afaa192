// Stand-in for Google Play services' ConnectionResult: the SUCCESS code, and a failure that has no
// resolution (the stand-in client never fails).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    public boolean hasResolution() { return false; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution: Play services stand-in");
    }
}
