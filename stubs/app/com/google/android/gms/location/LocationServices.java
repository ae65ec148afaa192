// Stand-in for Google Play services' LocationServices. There is no fused provider here: locations
// come from Android's LocationManager (last known fix from GPS, then NETWORK, then PASSIVE; updates
// from the GPS and NETWORK providers). The settings check always reports SUCCESS.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final Settings SettingsApi = new Settings();

    private LocationServices() {}

    public static final class FusedLocationProviderApi {
        private static final String[] LAST_KNOWN = {LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        private static final String[] UPDATES = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        private FusedLocationProviderApi() {}

        public Location getLastLocation(GoogleApiClient client) {
            LocationManager lm = manager(client);
            for (String provider : LAST_KNOWN) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null) return l;
                } catch (SecurityException | IllegalArgumentException ignored) {
                    // no permission for, or no such, provider: try the next
                }
            }
            return null;
        }

        /**
         * Passes on LocationManager fixes while the client is connected (a fix arriving after
         * disconnect unregisters). A second request for the same listener replaces the first. The
         * last known location, if any, is delivered once at the start.
         */
        public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            final LocationManager lm = manager(client);
            android.location.LocationListener old = registered.remove(listener);
            if (old != null) lm.removeUpdates(old);
            android.location.LocationListener relay = new android.location.LocationListener() {
                @Override public void onLocationChanged(Location location) {
                    if (client.isConnected()) listener.onLocationChanged(location);
                    else if (registered.get(listener) == this) {
                        registered.remove(listener);
                        lm.removeUpdates(this);
                    }
                }
            };
            registered.put(listener, relay);
            for (String provider : UPDATES) {
                try {
                    if (lm.getAllProviders().contains(provider))
                        lm.requestLocationUpdates(provider, request.interval, 0f, relay, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException ignored) {
                    // no permission for, or no such, provider
                }
            }
            final Location last = getLastLocation(client);
            if (last != null) {
                final android.location.LocationListener r = relay;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (registered.get(listener) == r) r.onLocationChanged(last);
                });
            }
        }

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public static final class Settings {
        private Settings() {}

        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                         LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    }
}
