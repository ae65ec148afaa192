// Stand-in for Google Play services' fused-location listener: receives the fixes that
// LocationServices.FusedLocationApi passes on from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
