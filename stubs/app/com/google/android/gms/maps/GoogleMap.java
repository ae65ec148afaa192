// Stand-in for Google Maps' GoogleMap (no tiles, no projection: the renderer is not here). Its view,
// the SupportMapFragment's FrameLayout, holds a status line (camera centre, zoom, my-location flag)
// and one tappable TextView per marker (icon above title, the Marker as its tag) in a scrolling
// list. A tap goes to the OnMarkerClickListener; if there is none or it returns false, the camera
// centres on the marker and its info window opens: the adapter's getInfoWindow, else its
// getInfoContents in a plain frame, else the title, shown over the list. A tap on the list
// background closes it, and clear() removes markers and info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lists markers as tappable text rows instead of drawing tiles; an info window here is the
 * adapter's live View put into the layout, whereas the real map draws it as a still image, so
 * views inside it can take taps here.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LatLng target;
    private float zoom = 2;
    private boolean myLocationEnabled;
    private View infoWindow;
    private FrameLayout frame, infoFrame;
    private LinearLayout list;
    private TextView status;

    GoogleMap() {}

    /** Builds the map's views in the fragment's frame, again each time the fragment makes a view. */
    void attach(FrameLayout frame) {
        this.frame = frame;
        Context c = frame.getContext();
        frame.removeAllViews();
        ScrollView scroll = new ScrollView(c);
        list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setOnClickListener(v -> hideInfoWindow());
        status = new TextView(c);
        list.addView(status);
        scroll.addView(list, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.setFillViewport(true);
        frame.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        infoFrame = new FrameLayout(c);
        infoFrame.setContentDescription("info window");
        frame.addView(infoFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        for (Marker m : markers.keySet()) list.addView(markerView(m));
        placeInfoWindow();
        showStatus();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this::showInfoWindow);
        markers.put(m, options);
        if (list != null) list.addView(markerView(m));
        showStatus();
        return m;
    }

    public void clear() {
        markers.clear();
        if (list != null) list.removeViews(1, list.getChildCount() - 1);
        hideInfoWindow();
        showStatus();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        showStatus();
    }

    /**
     * Moves the camera at once with no animation, unlike the real map, which animates the camera
     * over time.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    /**
     * Only sets the flag shown in the status line; the real map draws a location dot and throws
     * SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showStatus();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    private View markerView(final Marker m) {
        MarkerOptions o = markers.get(m);
        TextView v = new TextView(frame.getContext());
        LatLng p = o.getPosition();
        v.setText(o.getTitle() != null ? o.getTitle() : String.format(Locale.US, "%.5f, %.5f", p.latitude, p.longitude));
        BitmapDescriptor icon = o.getIcon();
        if (icon != null) v.setCompoundDrawablesWithIntrinsicBounds(null, icon.loadDrawable(frame.getContext()), null, null);
        v.setGravity(Gravity.CENTER);
        v.setPadding(16, 16, 16, 16);
        v.setTag(m);
        v.setOnClickListener(view -> onMarkerTapped(m));
        return v;
    }

    private void onMarkerTapped(Marker m) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(m)) return;
        target = markers.get(m).getPosition();
        showStatus();
        showInfoWindow(m);
    }

    private void showInfoWindow(Marker m) {
        MarkerOptions o = markers.get(m);
        if (o == null || frame == null) return;
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(m) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(m) : null;
            if (contents == null && o.getTitle() != null) {
                TextView t = new TextView(frame.getContext());
                t.setText(o.getTitle());
                contents = t;
            }
            if (contents == null) return;
            FrameLayout bubble = new FrameLayout(frame.getContext());
            bubble.setBackgroundColor(Color.WHITE);
            bubble.setPadding(16, 16, 16, 16);
            detach(contents);
            bubble.addView(contents);
            window = bubble;
        }
        infoWindow = window;
        placeInfoWindow();
    }

    private void hideInfoWindow() {
        infoWindow = null;
        placeInfoWindow();
    }

    private void placeInfoWindow() {
        if (infoFrame == null) return;
        infoFrame.removeAllViews();
        if (infoWindow != null) {
            detach(infoWindow);
            infoFrame.addView(infoWindow);
        }
        infoFrame.setVisibility(infoWindow != null ? View.VISIBLE : View.GONE);
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }

    private void showStatus() {
        if (status == null) return;
        String centre = target == null ? "-" : String.format(Locale.US, "%.5f, %.5f", target.latitude, target.longitude);
        status.setText(String.format(Locale.US, "Map: centre %s, zoom %.0f, %d markers%s", centre, zoom,
                markers.size(), myLocationEnabled ? ", my location on" : ""));
    }
}
