/*
 * Shows healthcare partners as markers on a map, lets the user pick one, and passes the chosen
 * partner to a bill upload screen or to map directions. Startup runs from the async map callback
 * to loadMap, which builds the location client. onConnected then stores the user's position and
 * either draws a partner list passed in the arguments or asks the server for partners near that
 * position. A text search and a scanned QR code each replace the list through their own request.
 * Each fetch clears the map, refills arrayList, redraws markers filtered by param or hospital, and
 * installs a new info window adapter whose selected marker feeds the bottom bar and the action
 * buttons.
 */
package com.selvoto.in.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvoto.in.R;
import com.selvoto.in.medicare.AppController;
import com.selvoto.in.medicare.UploadbillActivity;
import com.selvoto.in.model.Geomodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the location client callbacks and the location listener itself, so this one instance
 * receives the connect, suspend, failure and update events for mGoogleApiClient.
 */
public class PharmacyFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{
    /**
     * bottomnavigaton and addresslinear together form the partner detail area; each fetch hides
     * them and showbottombar makes them visible again.
     */
    LinearLayout addresslinear,bottomnavigaton;
    /**
     * Action buttons: transactionframe, offersframe and reportsframe open the upload screen with
     * different type extras, and mapdirectionframe starts directions.
     */
    FrameLayout transactionframe,offersframe,reportsframe,directionsframe,mapdirectionframe;
    ImageView imageView,search;
    TextView phtv,tvbussname,tvaddr,tvcity;
    /**
     * Visible only while the selected partner has a phone number, as decided in showbottombar.
     */
    Button btncall;
    ImageView qrscannerimage;
    /**
     * Scratch values written while parsing each JSON entry; after a fetch they hold whatever the
     * last parsed entry supplied, while per-partner data lives in the Geomodel objects.
     */
    String phone, closetime, opentime, zipcode, partprofileid, partenerid, city, area, address, longitude, latitude,name,image;
    EditText editText;
    /**
     * Second subtype accepted by the marker filter, read from the hospital argument; when that
     * argument is absent it stays null and matches no entry.
     */
    private String hospital;
    private OnFragmentInteractionListener mListener;
    private GoogleApiClient mGoogleApiClient;
    private SupportMapFragment mapFragment;
    /**
     * Assigned only in loadMap; every fetch and redraw calls methods on it, so they depend on the
     * map having loaded first.
     */
    private GoogleMap map;
    /**
     * Rebuilt in startLocationUpdates each time a connection succeeds.
     */
    private LocationRequest mLocationRequest;
    /**
     * Fastest rate, in milliseconds, at which location updates may arrive; the regular interval is
     * set separately to 60 seconds in startLocationUpdates.
     */
    private long FASTEST_INTERVAL = 5000; /* 5 secs */
    /**
     * Request code shared by the Play services error dialog and the connection resolution
     * activity, so either result reaches the same reconnect branch in onActivityResult.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Partners from the latest fetch, or the list passed in the arguments; each fetch swaps in a
     * new empty list before its request is queued.
     */
    private ArrayList<Geomodel> arrayList;
    /**
     * Links each drawn marker to its Geomodel so the info window adapter can find the partner
     * behind a tapped marker; rebuilt on every redraw.
     */
    private HashMap<Marker, Geomodel> mMarkersHashMap;
    private Toolbar mToolbar;
    /**
     * Created again after each redraw; it holds the partner of the most recently opened info
     * window, which the offer, report, transaction and direction handlers read.
     */
    MarkerInfoWindowAdapter markerInfoWindowAdapter;
    /**
     * The progress dialog of the current search or nearby fetch; null until the first one starts.
     */
    ProgressDialog pd;
    /**
     * Request code for the QR scanner activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The user's position as decimal strings from onConnected, used as the directions origin and
     * sent as clat and clang to the upload screen; null until a location has been found.
     */
    private String lat,lang;

    private String mParam1;
    private String mParam2;
    /**
     * Starts at 1 so that only the first successful connect loads markers; onConnected and every
     * action button set it to 0, so a reconnect after returning from another screen keeps the
     * current map.
     */
    int current_location=1;


    /**
     * Stores both values under ARG_PARAM1 and ARG_PARAM2; these keys are separate from the param,
     * hospital and arraylist keys that onCreateView reads for the filter and the preset list.
     */
    public static PharmacyFragment newInstance(String param1, String param2) {
        PharmacyFragment fragment = new PharmacyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * First subtype the marker filter accepts; the value "DIAGNOSTIC" also makes the reports
     * button visible.
     */
    private String param;

    public PharmacyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only copies the newInstance values; the map filter arguments are read later, in
        // onCreateView.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }

    }

    @SuppressWarnings("ResourceAsColor")
        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState){
        // All views are bound before any listener is attached, because the listeners and the fetch
        // methods use these fields.
        View view = inflater.inflate(R.layout.map_demo_activity, container, false);
        offersframe=(FrameLayout)view.findViewById(R.id.map_offersframe);
        reportsframe=(FrameLayout)view.findViewById(R.id.map_reportsframe);
        directionsframe=(FrameLayout)view.findViewById(R.id.map_reportsframe);
            btncall = (Button)view.findViewById(R.id.btncall);
            editText = (EditText)view.findViewById(R.id.Address);
            bottomnavigaton = (LinearLayout)view.findViewById(R.id.bottomnavigation);
            addresslinear = (LinearLayout)view.findViewById(R.id.linear);
            tvaddr = (TextView)view.findViewById(R.id.addresstv);
            tvbussname = (TextView)view.findViewById(R.id.bussnamrtv);
            tvcity = (TextView)view.findViewById(R.id.citytv);
            phtv = (TextView)view.findViewById(R.id.tvph);
            imageView = (ImageView)view.findViewById(R.id.image);
            transactionframe = (FrameLayout)view.findViewById(R.id.transacationfrmae);

        search=(ImageView)view.findViewById(R.id.seachimage);
        mapdirectionframe=(FrameLayout)view.findViewById(R.id.map_directionframe);
        qrscannerimage=(ImageView)view.findViewById(R.id.qrscanner);
            // The map lives in a child fragment of this layout, so it is looked up through the
            // child fragment manager rather than the activity's.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            if (mapFragment != null) {
                // The map arrives asynchronously; loadMap stores it and starts the location
                // client, so every path that uses map runs after this callback.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap map) {
                                loadMap(map);
                                }
                });
                } else {
                        Toast.makeText(getContext(), "Error - Map Fragment was null!!", Toast.LENGTH_SHORT).show();
                            }
            // map is assigned only in loadMap, so this listener is attached only if loadMap has
            // already run by this point, for instance when the view is created again for the same
            // fragment instance.
            if (map != null) {


                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    marker.showInfoWindow();
                                    // Returning true consumes the tap, so the map skips its
                                    // default behaviour of centring the camera and opening the
                                    // window itself, leaving just the info window shown above.
                                    return true;
                                }
                            });
                }
            // Read on every view creation. Example: param "PHARMACY" with no hospital key draws
            // pharmacy markers only; param "DIAGNOSTIC" also shows the reports button, while other
            // values leave that button as the layout sets it.
            if(getArguments() != null) {
                if(getArguments().containsKey("param")) {
                    param = getArguments().getString("param");
                    if(param.equals("DIAGNOSTIC")){
                        reportsframe.setVisibility(View.VISIBLE);
                    }

                }
                if(getArguments().containsKey("hospital")) {
                    hospital = getArguments().getString("hospital");


                }

                if(getArguments().containsKey("arraylist")) {
                    // A non-null list here makes onConnected draw these partners instead of
                    // fetching nearby ones.
                    arrayList = getArguments().getParcelableArrayList("arraylist");


                }

            }

            qrscannerimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the flag before leaving for the scanner stops the reconnect in
                    // onStart from reloading the map when the fragment comes back.
                    current_location=0;

                    Intent i = new Intent(getContext(), QrCodeActivity.class);
                    // The scan result comes back through onActivityResult under
                    // REQUEST_CODE_QR_SCAN, which then fetches that partner.
                    startActivityForResult(i, REQUEST_CODE_QR_SCAN);

                }
            });

                mapdirectionframe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                current_location = 0;
                                loaddirection();
                            }
                    });
                // Every partner value below comes from the adapter's stored marker, so the upload
                // screen gets the partner whose info window was opened most recently.
                reportsframe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                current_location = 0;
                                Intent intent = new Intent(getContext(), UploadbillActivity.class);
                                // type selects the upload screen's flow: report here, offer and
                                // trans in the two handlers below; the other extras are the same
                                // in all three.
                                intent.putExtra("type", "report");
                                intent.putExtra("clat", lat);
                                intent.putExtra("clang", lang);
                                intent.putExtra("plat", markerInfoWindowAdapter.latitude());
                                intent.putExtra("plang", markerInfoWindowAdapter.logitude());
                                intent.putExtra("image", markerInfoWindowAdapter.profileimage());
                                intent.putExtra("subtype", markerInfoWindowAdapter.getsubtype());
                                intent.putExtra("profileid", markerInfoWindowAdapter.getpartproid());
                                intent.putExtra("name", markerInfoWindowAdapter.getprjname());
                                intent.putExtra("partid", markerInfoWindowAdapter.getpartid());
                                // address and city arrive already joined as address,area and
                                // city,zip by the adapter getters.
                                intent.putExtra("address", markerInfoWindowAdapter.getAddress());
                                intent.putExtra("city", markerInfoWindowAdapter.getCity());
                                startActivity(intent);
                            }
                    });
                // Same extras as the reports handler, with type offer.
                offersframe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                current_location = 0;
                                Intent intent = new Intent(getContext(), UploadbillActivity.class);
                                intent.putExtra("clat", lat);
                                intent.putExtra("clang", lang);
                                intent.putExtra("plat", markerInfoWindowAdapter.latitude());
                                intent.putExtra("plang", markerInfoWindowAdapter.logitude());
                                intent.putExtra("image", markerInfoWindowAdapter.profileimage());
                                intent.putExtra("subtype", markerInfoWindowAdapter.getsubtype());
                                intent.putExtra("type", "offer");
                                intent.putExtra("profileid", markerInfoWindowAdapter.getpartproid());
                                intent.putExtra("name", markerInfoWindowAdapter.getprjname());
                                intent.putExtra("partid", markerInfoWindowAdapter.getpartid());
                                intent.putExtra("address", markerInfoWindowAdapter.getAddress());
                                intent.putExtra("city", markerInfoWindowAdapter.getCity());
                                startActivity(intent);
                            }
                    });

                // Same extras again, with type trans.
                transactionframe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        current_location=0;
                        Intent intent = new Intent(getContext(), UploadbillActivity.class);
                        intent.putExtra("clat", lat);
                        intent.putExtra("clang", lang);
                        intent.putExtra("plat", markerInfoWindowAdapter.latitude());
                        intent.putExtra("plang", markerInfoWindowAdapter.logitude());
                        intent.putExtra("image",markerInfoWindowAdapter.profileimage());
                        intent.putExtra("type","trans");
                        intent.putExtra("subtype",markerInfoWindowAdapter.getsubtype());
                        intent.putExtra("profileid", markerInfoWindowAdapter.getpartproid());
                        intent.putExtra("name", markerInfoWindowAdapter.getprjname());
                        intent.putExtra("partid", markerInfoWindowAdapter.getpartid());
                        intent.putExtra("address", markerInfoWindowAdapter.getAddress());
                        intent.putExtra("city", markerInfoWindowAdapter.getCity());
                        startActivity(intent);
                    }
                });
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The length test runs on the untrimmed text, so input of only spaces
                        // passes and is sent as an empty query after trim.
                        if (editText.getText().length() >= 1) {
                            // The query is trimmed and percent-encoded; the server is asked for
                            // page 0 with a size of 10, sorted by updateOn, newest first.
                            String geosearch = "https://partners.example/api/partner/search?q=" + Uri.encode(editText.getText().toString().trim()) + "&page=0&size=10&sort=updateOn,desc";

                            getMapslocations(geosearch);
                            // The box is cleared right after the request is queued, not after its
                            // response.
                            editText.setText("");
                        } else {
                            Toast.makeText(getContext(), "Please Enter locations", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            return view;
        }

    /**
     * Opens driving directions from the user's position to the last selected partner. Example: lat
     * 12.9, lang 77.6 and partner 13.0, 77.7 give the base URL followed by
     * &travelmode=driving&origin=12.9,77.6&destination=13.0,77.7. Nothing happens when the partner
     * lacks either coordinate; if no location has been found yet, lat and lang are null and the
     * origin reads null,null.
     */
    private void loaddirection() {
            String srcAdd="&origin="+lat+","+lang;
            if((markerInfoWindowAdapter.latitude()!=null)&&(markerInfoWindowAdapter.logitude()!=null)) {
                String desAdd = "&destination=" + markerInfoWindowAdapter.latitude() + "," + markerInfoWindowAdapter.logitude();
                String baseUrl = "https://www.google.com/maps/dir/?api=1";
                String travelMode = "&travelmode=driving";


                String url = baseUrl + travelMode + srcAdd + desAdd;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setClassName sends the intent straight to the Maps app's activity instead of
                // letting the system choose a handler.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
    }

    /**
     * Runs a text search and replaces the map content with the results. The bars are hidden, the
     * list replaced and the map cleared before the request is queued, so old markers and partner
     * details vanish at once; the response refills arrayList and redraws.
     */
    private void getMapslocations(String searchUrl) {

        showProgressDialog();
        bottomnavigaton.setVisibility(View.GONE);
        addresslinear.setVisibility(View.GONE);
        arrayList = new ArrayList<>();
        // map.clear removes all markers, and addCurrentmarkers rebuilds mMarkersHashMap before any
        // new marker can be tapped.
        map.clear();
        StringRequest request = new StringRequest(Request.Method.GET, searchUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is closed before parsing, so it disappears even if the body
                        // turns out to be invalid JSON.
                        dismissDialog();
                        Log.v("PharmacyMap",response);
                        // response
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Search results come wrapped in an object whose content array holds
                            // the partners; getJSONArray throws if that key is missing, which
                            // lands in the catch below.
                            JSONArray contentarray = obj.getJSONArray("content");
                            if (contentarray.length() != 0) {
                                for (int i = 0; i < contentarray.length(); i++) {
                                    JSONObject jsonObject1 = contentarray.getJSONObject(i);
                                    Geomodel geoModel = new Geomodel();
                                    Log.v("PharmacyMap", "obj: " + jsonObject1.toString());
                                    // isNull is true for a key that is absent or holds JSON null,
                                    // so a field is copied only when it carries a value; otherwise
                                    // the Geomodel field stays unset.
                                    if (!jsonObject1.isNull("subType")) {
                                        if (jsonObject1.has("subType")) {
                                            geoModel.setSubtype(jsonObject1.getString("subType"));
                                        }
                                    }

                                    if (!jsonObject1.isNull("businessName")) {
                                        if (jsonObject1.has("businessName")) {
                                            name = jsonObject1.getString("businessName");
                                            geoModel.setPrjcrname(name);
                                        }
                                    }

                                    if (!jsonObject1.isNull("profileImage")) {
                                        if (jsonObject1.has("profileImage")) {
                                            image = jsonObject1.getString("profileImage");
                                            geoModel.setImage(image);
                                        }
                                    }

                                    // Only this branch reads businessPhone and the opening hours,
                                    // so an entry without a businessAddress key gets neither.
                                    if (jsonObject1.has("businessAddress")) {
                                        if (!jsonObject1.isNull("businessAddress")) {
                                            JSONObject contenobject = jsonObject1.getJSONObject("businessAddress");
                                            Log.v("PharmacyMap", "obj2: " + contenobject.toString());
                                            if (!contenobject.isNull("latitude")) {
                                                if (contenobject.has("latitude")) {
                                                    Log.v("PharmacyMap", "lat: " + contenobject.getString("latitude"));
                                                    // Coordinates are kept as strings; addCurrentmarkers
                                                    // parses them to doubles when drawing.
                                                    latitude = contenobject.getString("latitude");
                                                    geoModel.setLatitude(latitude);
                                                }
                                            }
                                            if (!contenobject.isNull("longitude")) {
                                                if (contenobject.has("longitude")) {
                                                    longitude = contenobject.getString("longitude");
                                                    geoModel.setLongitude(longitude);
                                                }
                                            }
                                            if (!contenobject.isNull("address")) {
                                                if (contenobject.has("address")) {
                                                    address = contenobject.getString("address");
                                                    geoModel.setAddress(address);
                                                }
                                            }
                                            if (!contenobject.isNull("area")) {
                                                if (contenobject.has("area")) {
                                                    area = contenobject.getString("area");
                                                    geoModel.setArea(area);
                                                }
                                            }
                                            if (!contenobject.isNull("city")) {
                                                if (contenobject.has("city")) {
                                                    city = contenobject.getString("city");
                                                    geoModel.setCity(city);
                                                }
                                            }
                                            if (!contenobject.isNull("zipCode")) {
                                                if (contenobject.has("zipCode")) {
                                                    zipcode = contenobject.getString("zipCode");
                                                    geoModel.setZipcode(zipcode);
                                                }
                                            }
                                            if (!contenobject.isNull("userId")) {
                                                if (contenobject.has("userId")) {
                                                    partenerid = contenobject.getString("userId");
                                                    geoModel.setPartnerid(partenerid);
                                                }
                                            }
                                            if (!contenobject.isNull("profileId")) {
                                                if (contenobject.has("profileId")) {
                                                    partprofileid = contenobject.getString("profileId");
                                                    geoModel.setPartprofileid(partprofileid);
                                                }
                                            }

                                            Log.v("PharmacyMap", "name: " + geoModel.getPrjcrname());
                                        }
                                        if (!jsonObject1.isNull("businessPhone")) {
                                            if (jsonObject1.has("businessPhone")) {
                                                phone = jsonObject1.getString("businessPhone");
                                                geoModel.setPhone(phone);
                                            }
                                        }

                                        if (!jsonObject1.isNull("weekDayFromTime")) {
                                            if (jsonObject1.has("weekDayFromTime")) {
                                                opentime = jsonObject1.getString("weekDayFromTime");
                                                geoModel.setOpentime(opentime);
                                            }
                                        }
                                        if (!jsonObject1.isNull("weekDayToTime")) {
                                            if (jsonObject1.has("weekDayToTime")) {
                                                closetime = jsonObject1.getString("weekDayToTime");
                                                geoModel.setClosetime(closetime);
                                            }
                                        }

                                    }

                                    // Every entry is added, even one with no coordinates or
                                    // subtype; the filter in addCurrentmarkers decides what is
                                    // drawn.
                                    arrayList.add(geoModel);
                                    Log.v("PharmacyMap", "size: " + arrayList.size());
                                }
                            }
                            else {
                                // An empty content array leaves the map cleared and both bars
                                // hidden, and the size check below skips the redraw.
                                bottomnavigaton.setVisibility(View.GONE);
                                addresslinear.setVisibility(View.GONE);
                                map.clear();
                            }
                        } catch (JSONException e) {
                            // A parse failure partway through keeps the entries already added, so
                            // the size check below still draws them. Example: if the third of five
                            // entries throws, the first two are drawn.
                            dismissDialog();
                            e.printStackTrace();
                        }
                        // The adapter is replaced after each redraw, so its stored partner starts
                        // empty and belongs to the new set of markers.
                        if (arrayList.size() != 0) {
                            addCurrentmarkers();

                            markerInfoWindowAdapter = new MarkerInfoWindowAdapter();
                            map.setInfoWindowAdapter(markerInfoWindowAdapter);
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        dismissDialog();
                        Log.d("PharmacyMap", "error => " + error.toString());
                        // networkResponse is null for failures without a reply, such as a timeout
                        // or no connection, and then the error is only logged.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode) {

                                // A 200 status ends here without a message.
                                case 200:

                                    break;
                                default:
                                    // Other statuses are expected to carry a JSON body with a
                                    // message field, which is shown as a toast; a body without it
                                    // is only logged.
                                    String jsonError = new String(networkResponse.data);
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(jsonError);
                                        String status = jsonObject1.getString("message");
                                        Log.d("Error", status);
                                        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
                                        // This break leaves the switch from inside the try; when
                                        // parsing fails, the default case simply ends after the
                                        // catch.
                                        break;


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.d("Errorer", "error");
                                    }
                            }

                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends JSON content type and accept headers plus the login token
                // from AppController as a bearer token; the same set is built in all three fetch
                // methods.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-agent", "Apache-HttpClient/UNA");
                params.put("X-Requested-With", "XMLHttpRequest");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + AppController.getInstance().loginToken);
                return params;
            }
        };
        // Queued on the shared Volley queue; Volley delivers the listeners above on the main
        // thread when the request completes.
        AppController.getInstance().addToRequestQueue(request);

    }
    /**
     * Draws markers only for entries whose subtype equals param or hospital. Equality against a
     * null param or hospital is false, so that filter slot matches nothing, and an entry without a
     * subtype matches neither. Entries with null or
     * empty coordinates are skipped. Each marker moves the camera to itself at zoom 12, so the
     * view ends on the last marker drawn.
     */
    public void addCurrentmarkers()
    {
            // A new map of marker to partner, so taps never resolve to markers from an earlier
            // fetch.
            mMarkersHashMap = new HashMap<>();

            for (int i=0;i<arrayList.size();i++){
                // The subtype null test comes first because equals is called on the subtype; param
                // and hospital may be null, since equals accepts a null argument and returns
                // false.
                if((arrayList.get(i).getSubtype()!=null) && ((arrayList.get(i).getSubtype().equals(param))||(arrayList.get(i).getSubtype().equals(hospital)))){

                    if((arrayList.get(i).getLatitude()!=null ) && (arrayList.get(i).getLongitude()!=null)) {

                        if(!arrayList.get(i).getLongitude().isEmpty() && !arrayList.get(i).getLatitude().isEmpty()) {
                            // Both coordinate strings must be numeric for parseDouble, for example
                            // "12.97" and "77.59".
                            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(arrayList.get(i).getLatitude()), Double.parseDouble(arrayList.get(i).getLongitude())));

                            // adding a marker on map with image from  drawable
                            if (arrayList.get(i).getSubtype().equals("PHARMACY")) {
                                // Each of the four known subtypes gets its balloon icon; any other
                                // subtype that passed the filter keeps the default marker.
                                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.pharmacy_baloon));
                            } else if (arrayList.get(i).getSubtype().equals("CLINIC")) {
                                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.clinic_baloon));
                            } else if (arrayList.get(i).getSubtype().equals("DIAGNOSTIC")) {
                                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.diagnostics_baloon));
                            } else if (arrayList.get(i).getSubtype().equals("DOCTOR")) {
                                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.docor_baloon));

                            }

                            Log.v("PharmacyMap", "namepro: " + arrayList.get(i).getPrjcrname());

                            markerOption.title(arrayList.get(i).getPrjcrname());
                            // moveCamera jumps without animation, unlike the animateCamera call in
                            // onConnected.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(arrayList.get(i).getLatitude()), Double.parseDouble(arrayList.get(i).getLongitude())), 12));

                            Marker currentMarker = map.addMarker(markerOption);
                            Log.v("PharmacyMap", "currentmark: " + currentMarker);
                            // The marker returned by addMarker is the same object getInfoContents
                            // later receives when it is tapped, which makes it a usable key.
                            mMarkersHashMap.put(currentMarker, arrayList.get(i));
                            Log.v("PharmacyMap", "hashmap :" + mMarkersHashMap.get(currentMarker).getPrjcrname());


                        }
                    }
                }
            }
    }
    /**
     * A variant of addCurrentmarkers with a stricter entry test and different icons: an entry also
     * needs an image and a name that is neither null, the text "null" nor empty, while empty
     * coordinate strings are not tested. The same param or hospital filter and per-marker camera
     * move apply.
     */
    protected void addMarkers() {
        mMarkersHashMap = new HashMap<>();

        for (int i = 0; i < arrayList.size(); i++) {

            if( (arrayList.get(i).getLatitude()!=null ) && (arrayList.get(i).getLongitude()!=null) && (arrayList.get(i).getImage()!=null) && (arrayList.get(i).getPrjcrname()!=null) && (!arrayList.get(i).getPrjcrname().equals("null")) && (!arrayList.get(i).getPrjcrname().isEmpty())){
                if((arrayList.get(i).getSubtype()!=null) && ((arrayList.get(i).getSubtype().equals(param))||(arrayList.get(i).getSubtype().equals(hospital)))) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(arrayList.get(i).getLatitude()), Double.parseDouble(arrayList.get(i).getLongitude())));

                    // adding a marker on map with image from  drawable
                    if (arrayList.get(i).getSubtype().equals("PHARMACY")) {
                        // Uses the map_small icon set instead of the balloon set used by
                        // addCurrentmarkers.
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_small_pharmacy));
                    } else if (arrayList.get(i).getSubtype().equals("CLINIC")) {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_small_clinic));
                    } else if (arrayList.get(i).getSubtype().equals("DIAGNOSTIC")) {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_small_diagnostic));
                    } else if (arrayList.get(i).getSubtype().equals("DOCTOR")) {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_small_doctors));

                    }


                    Log.v("PharmacyMap", "namepro: " + arrayList.get(i).getPrjcrname());

                    markerOption.title(arrayList.get(i).getPrjcrname());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(arrayList.get(i).getLatitude()), Double.parseDouble(arrayList.get(i).getLongitude())), 12));

                    Marker currentMarker = map.addMarker(markerOption);
                    Log.v("PharmacyMap", "currentmark: " + currentMarker);
                    mMarkersHashMap.put(currentMarker, arrayList.get(i));
                    Log.v("PharmacyMap", "hashmap :" + mMarkersHashMap.get(currentMarker).getPrjcrname());
                }

            }
        }
    }
        /**
         * Stores the ready map and, if fine or coarse location is granted, enables the my-location
         * layer and builds a location client with this fragment as its callback target. Without
         * either permission no client is built, so onConnected never runs and no partners appear
         * until a search or a scan.
         */
        protected void loadMap(GoogleMap googleMap) {
            map = googleMap;
            if (map != null) {
                // Map is ready
                Toast.makeText(getContext(), "Map Fragment was loaded properly!", Toast.LENGTH_SHORT).show();
                // Now that map has loaded, lets get our location!
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                    mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this).build();
                    // onStart also calls connectClient, but before loadMap has run the client is
                    // null and that call does nothing, so this is the call that makes the first
                    // connection.
                    connectClient();

                }

            } else {
                Toast.makeText(getContext(), "Error - Map was null!!", Toast.LENGTH_SHORT).show();
            }
        }
    /**
     * Connects only when Play services is usable and the client exists; when Play services is not
     * usable, the availability check shows its error dialog on the way.
     */
    protected void connectClient() {
        // Connect the client.
        if (isGooglePlayServicesAvailable() && mGoogleApiClient != null) {
            mGoogleApiClient.connect();

        }
    }
    @Override
    public void onStart() {
        // Reconnects when the fragment becomes visible again; with current_location already 0,
        // that reconnect only recentres the camera, stores the new position and restarts updates.
        super.onStart();
        //  Connect the client.
        connectClient();
    }

    @Override
    public void onStop() {
        // Disconnecting the client invalidates it.
        if (mGoogleApiClient != null) {
            // Disconnecting here pairs with connecting in onStart, so the client holds no
            // connection while the fragment is stopped.
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Handles both the Play services resolution result and the QR scanner result, told apart by
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Decide what to do based on the original request code
        switch (requestCode) {

        /*
                         * If the result code is Activity.RESULT_OK, try to connect again
                         */
            case CONNECTION_FAILURE_RESOLUTION_REQUEST:

                // Only RESULT_OK retries; a cancelled resolution leaves the client disconnected.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        //Try the request again
                        mGoogleApiClient.connect();
                        break;
                }
                break;
            case REQUEST_CODE_QR_SCAN:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // The scanner returns its text under this extra key. Only the part after the
                    // last slash becomes the partner id: a/b/123 gives 123, and text without a
                    // slash is used whole, since lastIndexOf returns -1 and the substring starts
                    // at 0.
                    String result = intent.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                    getqrlocation("https://partners.example/api/partner/get-partner/" + Uri.encode(result.substring(result.lastIndexOf("/") + 1)));
                }
                break;
        }
    }
    /**
     * Loads the single partner named by a scanned code and draws it. Unlike the two list fetches
     * it shows no progress dialog, and the response is one JSON object rather than a list.
     */
    private void getqrlocation(String partnerUrl) {
        bottomnavigaton.setVisibility(View.GONE);
        addresslinear.setVisibility(View.GONE);
        arrayList = new ArrayList<>();
        map.clear();
        StringRequest request = new StringRequest(Request.Method.GET, partnerUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse (String response){

                                   Log.v("PharmacyMap", "qrlocation: " + response);
                        // response
                        try {
                            // The body is parsed as one partner object; the same isNull-guarded
                            // field copying as in the text search follows.
                            JSONObject jsonObject1 = new JSONObject(response);
                            Geomodel geoModel = new Geomodel();
                            Log.v("PharmacyMap", "obj: " + jsonObject1.toString());
                            if (!jsonObject1.isNull("subType")) {
                                if (jsonObject1.has("subType")) {
                                    geoModel.setSubtype(jsonObject1.getString("subType"));
                                }
                            }

                            if (!jsonObject1.isNull("businessName")) {
                                if (jsonObject1.has("businessName")) {
                                    name = jsonObject1.getString("businessName");
                                    geoModel.setPrjcrname(name);
                                }
                            }


                            if (!jsonObject1.isNull("profileImage")) {
                                if (jsonObject1.has("profileImage")) {
                                    image = jsonObject1.getString("profileImage");
                                    geoModel.setImage(image);
                                }
                            }
                            if (jsonObject1.has("businessAddress")) {
                                if (!jsonObject1.isNull("businessAddress")) {
                                    JSONObject contenobject = jsonObject1.getJSONObject("businessAddress");
                                    Log.v("PharmacyMap", "obj2: " + contenobject.toString());
                                    if (!contenobject.isNull("latitude")) {
                                        if (contenobject.has("latitude")) {
                                            Log.v("PharmacyMap", "lat: " + contenobject.getString("latitude"));
                                            latitude = contenobject.getString("latitude");
                                            geoModel.setLatitude(latitude);
                                        }
                                    }
                                    if (!contenobject.isNull("longitude")) {
                                        if (contenobject.has("longitude")) {
                                            longitude = contenobject.getString("longitude");
                                            geoModel.setLongitude(longitude);
                                        }
                                    }
                                    if (!contenobject.isNull("address")) {
                                        if (contenobject.has("address")) {
                                            address = contenobject.getString("address");
                                            geoModel.setAddress(address);
                                        }
                                    }
                                    if (!contenobject.isNull("area")) {
                                        if (contenobject.has("area")) {
                                            area = contenobject.getString("area");
                                            geoModel.setArea(area);
                                        }
                                    }
                                    if (!contenobject.isNull("city")) {
                                        if (contenobject.has("city")) {
                                            city = contenobject.getString("city");
                                            geoModel.setCity(city);
                                        }
                                    }
                                    if (!contenobject.isNull("zipCode")) {
                                        if (contenobject.has("zipCode")) {
                                            zipcode = contenobject.getString("zipCode");
                                            geoModel.setZipcode(zipcode);
                                        }
                                    }
                                    if (!contenobject.isNull("userId")) {
                                        if (contenobject.has("userId")) {
                                            partenerid = contenobject.getString("userId");
                                            geoModel.setPartnerid(partenerid);
                                        }
                                    }
                                    if (!contenobject.isNull("profileId")) {
                                        if (contenobject.has("profileId")) {
                                            partprofileid = contenobject.getString("profileId");
                                            geoModel.setPartprofileid(partprofileid);
                                        }
                                    }

                                    Log.v("PharmacyMap", "name: " + geoModel.getPrjcrname());
                                }
                                if (!jsonObject1.isNull("businessPhone")) {
                                    if (jsonObject1.has("businessPhone")) {
                                        phone = jsonObject1.getString("businessPhone");
                                        geoModel.setPhone(phone);
                                    }
                                }

                                if (!jsonObject1.isNull("weekDayFromTime")) {
                                    if (jsonObject1.has("weekDayFromTime")) {
                                        opentime = jsonObject1.getString("weekDayFromTime");
                                        geoModel.setOpentime(opentime);
                                    }
                                }
                                if (!jsonObject1.isNull("weekDayToTime")) {
                                    if (jsonObject1.has("weekDayToTime")) {
                                        closetime = jsonObject1.getString("weekDayToTime");
                                        geoModel.setClosetime(closetime);
                                    }
                                }
                            }
                                // The one Geomodel is added even when fields are missing, so the
                                // size check below passes after any successful parse;
                                // addCurrentmarkers still draws it only if its subtype equals
                                // param or hospital and it has coordinates.
                                arrayList.add(geoModel);
                                Log.v("PharmacyMap", "size: " + arrayList.size());

                        } catch (JSONException e) {
                            // On invalid JSON the list stays empty and the map stays cleared.
                            e.printStackTrace();
                        }
                        if (arrayList.size() != 0) {
                            addCurrentmarkers();

                            markerInfoWindowAdapter = new MarkerInfoWindowAdapter();
                            map.setInfoWindowAdapter(markerInfoWindowAdapter);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse (VolleyError error){
                        // error
                        Log.d("PharmacyMap", "error => " + error.toString());
                        NetworkResponse networkResponse = error.networkResponse;
                        // No progress dialog was opened for this request, so the error path has
                        // none to close.
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode) {

                                case 200:

                                    break;
                                default:
                                    String jsonError = new String(networkResponse.data);
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(jsonError);
                                        String status = jsonObject1.getString("message");
                                        Log.d("Error", status);
                                        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
                                        break;


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.d("Errorer", "error");
                                    }

                            }
                        }

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-agent", "Apache-HttpClient/UNA");
                params.put("X-Requested-With", "XMLHttpRequest");
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + AppController.getInstance().loginToken);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns true on SUCCESS; for any other status it returns false and, when Play services can
     * supply one, shows an error dialog whose result comes back under
     * CONNECTION_FAILURE_RESOLUTION_REQUEST.
     */
    private boolean isGooglePlayServicesAvailable() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());

        // Google Play services was not available for some reason.
        // resultCode holds the error code.

        if (resultCode == ConnectionResult.SUCCESS) {
            // In debug mode, log the status
            Log.d("Location Updates", "Google Play services is available.");
            return true;
        } else {

            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
            // If Google Play services can provide an error dialog
            if (errorDialog != null) {
                // Create a new DialogFragment for the error dialog
                ErrorDialogFragment errorFragment =
                        new ErrorDialogFragment();
                // Set the dialog in the DialogFragment
                errorFragment.setDialog(errorDialog);
                // Show the error dialog in the DialogFragment
                errorFragment.show(getActivity().getFragmentManager(),
                        "Location Updates");
            }

            return false;
        }
    }

    /**
     * Define a DialogFragment to display the error dialog generated in
     * isGooglePlayServicesAvailable.
     */

    public static class ErrorDialogFragment extends DialogFragment {

        // Global field to contain the error dialog
        private Dialog mDialog = null;

        // Set the dialog to display
        public void setDialog(Dialog dialog) {
            // Must be called before show, because onCreateDialog returns this field as it stands.
            mDialog = dialog;
        }

        /**
         * This method must return a Dialog to the DialogFragment.
         *
         * @param savedInstanceState
         *            An argument representing the previous state of the Fragment.
         * @return The dialog for this DialogFragment.
         */

        @Override

        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Return a Dialog to the DialogFragment.

            return mDialog;

        }

    }


    /**
     * Runs after each successful connect. The first time, with current_location at 1, it draws the
     * preset list if the arguments carried one, or else fetches partners around the found
     * position; later connects only recentre the camera and update lat and lang.
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        // Get last known recent location.

        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation needs a granted location permission, hence the check above; it
            // returns null when no fix is available, and then nothing is loaded and no updates are
            // requested.
            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                Toast.makeText(getContext(), "GPS location was found!", Toast.LENGTH_SHORT).show();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 12);
                map.animateCamera(cameraUpdate);
                // String.valueOf keeps the full double text, for example 12.9715987, which goes
                // into the geo-search query and the directions origin.
                lat=String.valueOf(mCurrentLocation.getLatitude());
                lang=String.valueOf(mCurrentLocation.getLongitude());
                if(current_location==1) {
                    if (arrayList != null) {
                        // The flag is cleared before loading, so later connects skip this block.
                        current_location=0;
                        addCurrentmarkers();
                        markerInfoWindowAdapter = new MarkerInfoWindowAdapter();
                        map.setInfoWindowAdapter(markerInfoWindowAdapter);
                    } else {
                        current_location=0;
                        // The geo-search is sent with an empty q and the found coordinates, asking
                        // the server for partners near the user.
                        String geosearch = "https://partners.example/api/partner/geo-search?q=&latitude=" + lat + "&longitude=" + lang;
                        getcurrentlocation(geosearch);
                    }
                }
                //Once connected with google api, get the location
                startLocationUpdates();
            } else {
                // No last known location, e.g. none set on an emulator
                Toast.makeText(getContext(), "Current location was null, enable GPS on emulator!", Toast.LENGTH_SHORT).show();
            }
        }
    }
        /**
         * Fetches partners near the user and redraws them, with the same steps as the text search,
         * except that the body is a bare JSON array rather than an object with a content field.
         */
        private void getcurrentlocation(String geosearch)
            {
                showProgressDialog();
                bottomnavigaton.setVisibility(View.GONE);
                addresslinear.setVisibility(View.GONE);
                arrayList = new ArrayList<>();
                map.clear();
                StringRequest request = new StringRequest(Request.Method.GET, geosearch,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                dismissDialog();

                                Log.v("PharmacyMap",response);
                                // response
                                try {
                                    JSONArray contentarray = new JSONArray(response);
                                    if (contentarray.length() != 0) {
                                        for (int i = 0; i < contentarray.length(); i++) {
                                            JSONObject jsonObject1 = contentarray.getJSONObject(i);
                                            Geomodel geoModel = new Geomodel();
                                            Log.v("PharmacyMap", "obj: " + jsonObject1.toString());
                                            // Here has and isNull are combined in one test; the
                                            // result is the same as the nested checks in the other
                                            // two fetches.
                                            if (jsonObject1.has("subType") && (!jsonObject1.isNull("subType"))) {
                                                geoModel.setSubtype(jsonObject1.getString("subType"));
                                            }

                                            if (jsonObject1.has("businessName") && (!jsonObject1.isNull("businessName"))) {
                                                name = jsonObject1.getString("businessName");
                                                geoModel.setPrjcrname(name);
                                            }
                                            if (jsonObject1.has("profileImage") && (!jsonObject1.isNull("profileImage"))) {
                                                image = jsonObject1.getString("profileImage");
                                                geoModel.setImage(image);
                                            }
                                            if (jsonObject1.has("businessAddress")) {
                                                if (!jsonObject1.isNull("businessAddress")) {
                                                    JSONObject contenobject = jsonObject1.getJSONObject("businessAddress");
                                                    Log.v("PharmacyMap", "obj2: " + contenobject.toString());
                                                    if (contenobject.has("latitude") && (!contenobject.isNull("latitude"))) {
                                                        Log.v("PharmacyMap", "lat: " + contenobject.getString("latitude"));
                                                        latitude = contenobject.getString("latitude");

                                                        geoModel.setLatitude(latitude);


                                                    }
                                                    if (contenobject.has("longitude") && (!contenobject.isNull("longitude"))) {

                                                        longitude = contenobject.getString("longitude");


                                                        geoModel.setLongitude(longitude);


                                                    }
                                                    if (contenobject.has("address") && (!contenobject.isNull("address"))) {

                                                        address = contenobject.getString("address");


                                                        geoModel.setAddress(address);


                                                    }
                                                    if (contenobject.has("area") && (!contenobject.isNull("area"))) {

                                                        area = contenobject.getString("area");


                                                        geoModel.setArea(area);


                                                    }
                                                    if (contenobject.has("city") && (!contenobject.isNull("city"))) {

                                                        city = contenobject.getString("city");


                                                        geoModel.setCity(city);


                                                    }
                                                    if (contenobject.has("zipCode") && (!contenobject.isNull("zipCode"))) {

                                                        zipcode = contenobject.getString("zipCode");


                                                        geoModel.setZipcode(zipcode);


                                                    }
                                                    if (contenobject.has("userId") && (!contenobject.isNull("userId"))) {

                                                        partenerid = contenobject.getString("userId");


                                                        geoModel.setPartnerid(partenerid);


                                                    }
                                                    if (contenobject.has("profileId") && (!contenobject.isNull("profileId"))) {

                                                        partprofileid = contenobject.getString("profileId");


                                                        geoModel.setPartprofileid(partprofileid);


                                                    }
                                                    Log.v("PharmacyMap", "name: " + geoModel.getPrjcrname());
                                                }
                                                if (jsonObject1.has("businessPhone") && (!jsonObject1.isNull("businessPhone"))) {

                                                    phone = jsonObject1.getString("businessPhone");


                                                    geoModel.setPhone(phone);


                                                }
                                                if (jsonObject1.has("weekDayFromTime") && (!jsonObject1.isNull("weekDayFromTime"))) {
                                                    opentime = jsonObject1.getString("weekDayFromTime");


                                                    geoModel.setOpentime(opentime);


                                                }
                                                if (jsonObject1.has("weekDayToTime") && (!jsonObject1.isNull("weekDayToTime"))) {
                                                    closetime = jsonObject1.getString("weekDayToTime");

                                                    geoModel.setClosetime(closetime);


                                                }
                                            }


                                            // Added whichever fields were found, as in the other
                                            // fetches.
                                            arrayList.add(geoModel);
                                            Log.v("PharmacyMap", "size: " + arrayList.size());
                                        }
                                    }
                                    else {
                                        bottomnavigaton.setVisibility(View.GONE);
                                        addresslinear.setVisibility(View.GONE);
                                        map.clear();
                                    }
                                } catch (JSONException e) {
                                    dismissDialog();
                                    e.printStackTrace();
                                }
                                if (arrayList.size() != 0)  {
                                    addCurrentmarkers();

                                    markerInfoWindowAdapter = new MarkerInfoWindowAdapter();
                                    map.setInfoWindowAdapter(markerInfoWindowAdapter);
                                }

                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // error
                                dismissDialog();
                                Log.d("PharmacyMap", "error => " + error.toString());
                                NetworkResponse networkResponse = error.networkResponse;
                                if (networkResponse != null && networkResponse.data != null) {

                                    switch (networkResponse.statusCode) {

                                        case 200:


                                            break;
                                        default:
                                            String jsonError = new String(networkResponse.data);
                                            try {
                                                JSONObject jsonObject1 = new JSONObject(jsonError);
                                                String status = jsonObject1.getString("message");
                                                Log.d("Error", status);
                                                Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
                                                break;


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Log.d("Errorer", "error");
                                            }
                                    }
                                }


                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("User-agent", "Apache-HttpClient/UNA");
                        params.put("X-Requested-With", "XMLHttpRequest");
                        params.put("Accept", "application/json");
                        params.put("Authorization", "Bearer " + AppController.getInstance().loginToken);

                        return params;
                    }
                };

                AppController.getInstance().addToRequestQueue(request);

            }

    /**
     * Requests fused location updates at balanced accuracy every 60 seconds, and no faster than
     * every 5 seconds, delivered to onLocationChanged on this fragment.
     */
    protected void startLocationUpdates() {
        // Create the location request
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // 60 * 1000 gives 60000 milliseconds.
        long UPDATE_INTERVAL =  60 * 1000;
        // Set the update interval to 60 seconds
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        // Set the fastest update interval to 5 seconds
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // requestLocationUpdates requires a granted location permission, so the request is skipped
        // when neither permission is held.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Periodic updates end here. lat and lang change only in onConnected, so directions and
        // the clat and clang extras use the position from the last connect.
    }


    @Override
    public void onConnectionSuspended(int i) {

        // CAUSE_SERVICE_DISCONNECTED and CAUSE_NETWORK_LOST are inherited from
        // ConnectionCallbacks; any other cause shows nothing.
        if (i == CAUSE_SERVICE_DISCONNECTED) {

            Toast.makeText(getContext(), "Disconnected. Please re-connect.", Toast.LENGTH_SHORT).show();

        } else if (i == CAUSE_NETWORK_LOST) {

            Toast.makeText(getContext(), "Network lost. Please re-connect.", Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * Called by Location Services if the attempt to
     * Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

                /*
                 * Google Play services can resolve some errors it detects.
                 * If the error has a resolution, try sending an Intent to
                 * start a Google Play services activity that can resolve
                 * error.
                 */
        if (connectionResult.hasResolution()) {
            // The resolution activity reports back through onActivityResult with
            // CONNECTION_FAILURE_RESOLUTION_REQUEST, where RESULT_OK starts a new connect.
            try {

                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);

                /*
                         * Thrown if Google Play services canceled the original
                         * PendingIntent
                         */

            } catch (IntentSender.SendIntentException e) {

                // Log the error
                e.printStackTrace();
            }
        } else {

                        /*
                         * If no resolution is available, show a toast to the
                         * user.
                         */

            Toast.makeText(getContext(), "Sorry. Location services not available to you", Toast.LENGTH_LONG).show();

        }



    }

    //dialog
    public void dismissDialog()
    {

        // pd stays null until showProgressDialog has run once, so this guard lets the error paths
        // call dismiss even when no dialog was shown.
        if (pd !=  null)
        {
            pd.dismiss();
        }

    }

    public void showProgressDialog()
    {
        // Each call builds a new dialog and replaces pd, so dismissDialog closes only the most
        // recent one; the dialog is not cancelable, so only a response or error listener removes
        // it.
        pd = new ProgressDialog(getContext(),R.style.MyAlertDialogStyle );
        pd.show();
        pd.setCancelable(false);
    }
    /**
     * An inner class, so it can reach mMarkersHashMap and the fragment's bottom bar views
     * directly.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One content view inflated when the adapter is created and reused for every marker, so
         * any text not overwritten in getInfoContents keeps the previous marker's value.
         */
        private final View v = getLayoutInflater().inflate(R.layout.infowindow_layout, null);
        Geomodel myMarker;

        @Override
        public View getInfoContents(Marker marker) {
            // Storing the tapped partner here is what the action buttons and loaddirection later
            // read through the getters below.
            myMarker = mMarkersHashMap.get(marker);
            TextView markerLabel = (TextView) v.findViewById(R.id.marker_label);
            // The label is set only for a real name; a name that is null, empty or the text "null"
            // leaves the label showing the previous marker's name.
            if (!TextUtils.equals(myMarker.getPrjcrname(),"null") && (myMarker.getPrjcrname() != null) && (!myMarker.getPrjcrname().isEmpty())) {
                markerLabel.setText(myMarker.getPrjcrname());
            }
            // The bottom bar is filled only when the subtype is set and is not the text "null".
            if((myMarker.getSubtype()!=null)&&(!TextUtils.equals(myMarker.getSubtype(),"null"))) {
                showbottombar(myMarker.getPrjcrname(), myMarker.getImage(), myMarker.getAddress(), myMarker.getCity(),myMarker.getArea(), myMarker.getZipcode(), myMarker.getPhone());
            }
            return v;
        }

        /**
         * All the getters read myMarker, which is null until getInfoContents has run at least once
         * on this adapter.
         */
        String latitude() {
            return myMarker.getLatitude();
        }

        String logitude() {
            return myMarker.getLongitude();
        }
        String profileimage() { return myMarker.getImage(); }
        String getsubtype(){ return myMarker.getSubtype(); }
        String getpartid() { return myMarker.getPartnerid(); }
        String getpartproid() { return myMarker.getPartprofileid(); }
        String getprjname() { return myMarker.getPrjcrname(); }
        /**
         * Joins with a comma and no check, so a missing part becomes the text null: address 12
         * Main St with no area gives 12 Main St,null. getCity joins city and zip code the same
         * way.
         */
        String getAddress() { return myMarker.getAddress()+","+myMarker.getArea(); }
        String getCity() { return myMarker.getCity()+","+myMarker.getZipcode(); }

        @Override
        public View getInfoWindow (Marker marker){
            return null; // Return null here, so that getInfoContents() is called next.
        }

        /**
         * The name is only overwritten when the new one is non-null. A missing address or area,
         * city or zip code leaves the other part alone, and a partner without a phone hides
         * btncall and clears the phone text until one with a phone shows them again.
         */
        private void showbottombar(String prjcrname, String image,String address, String city, String area, String zipcode,String phone) {
            // Making the bars visible here reverses the hiding done at the start of each fetch.
            bottomnavigaton.setVisibility(View.VISIBLE);
            addresslinear.setVisibility(View.VISIBLE);
            if(prjcrname!=null){
                tvbussname.setText(prjcrname);
            }
            // Example: address 12 Main St and area Central give 12 Main St,Central; with the area
            // missing only 12 Main St is shown, and with both missing the view is set to null and
            // shows nothing.
            if((address!=null)&&(area!=null)) {
                tvaddr.setText(address + "," + area);
            } else {
                tvaddr.setText(address != null ? address : area);
            }
            if((city!=null)&&(zipcode!=null)) {
                tvcity.setText(city + "," + zipcode);
            } else {
                tvcity.setText(city != null ? city : zipcode);
            }
            if (phone != null) {
                phtv.setText("Phone : "+phone);
                btncall.setVisibility(View.VISIBLE);
            }
            else{
                phtv.setText("");
                btncall.setVisibility(View.GONE);

            }

        }

    }
    /**
     * Forwards a URI to the host listener if one is attached; mListener is set to null on detach,
     * so calls after that do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    }
