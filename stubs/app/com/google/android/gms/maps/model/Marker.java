// Stand-in for Google Maps' Marker: a handle on a marker the stand-in GoogleMap drew (one object
// per marker, so it can key a map). showInfoWindow asks the map to show its info window.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final Consumer<Marker> infoWindowShower;

    /** Made by the stand-in GoogleMap, which is handed the marker back on showInfoWindow. */
    public Marker(Consumer<Marker> infoWindowShower) { this.infoWindowShower = infoWindowShower; }

    public void showInfoWindow() { infoWindowShower.accept(this); }
}
