/*
 * Runs the app's main screen: a drawer with a profile header, a partner search box, a QR scanner,
 * and buttons that swap a PharmacyFragment or MyProfileFragment into the R.id.frame container.
 * Typing in the search box and scanning a QR code both send authorised Volley GET requests. Their
 * JSON replies are parsed into Geomodel objects in the shared arrayList, which is passed to
 * PharmacyFragment in a Bundle. A photo picked from the camera or gallery is shown in the header
 * and posted back, merged with the cached profile. The header is filled once from AppController's
 * cached profile, so its views must be bound before LoadNavHeader runs.
 */
package com.selvoto.in.medicare;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.selvoto.in.Adapters.LocationAdapter;
import com.selvoto.in.Fragments.MyProfileFragment;
import com.selvoto.in.Fragments.PharmacyFragment;
import com.selvoto.in.R;
import com.selvoto.in.model.Geomodel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siclo.com.ezphotopicker.api.EZPhotoPick;
import siclo.com.ezphotopicker.api.EZPhotoPickStorage;
import siclo.com.ezphotopicker.api.models.EZPhotoPickConfig;
import siclo.com.ezphotopicker.api.models.PhotoSource;

/**
 * Acts as the drawer menu's item listener once onCreate has registered it, so taps on drawer items
 * arrive at onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code for the QR scanner activity; onActivityResult compares against it to send the
     * scanned text to getqrlocation.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Several handlers look the drawer up again by id instead of reading this field; both come
     * from the same R.id.drawer_layout lookup.
     */
    public DrawerLayout drawer;
    public NavigationView navigationView;
    /**
     * Search box: its text watcher sends a search on each change, and its item listener opens the
     * partner that was picked.
     */
    AppCompatAutoCompleteTextView autoCompleteTextView;
    /**
     * Scratch holders that both parsers overwrite field by field, so after a reply each holds the
     * value from the last item that carried that key, while each Geomodel keeps its own copy.
     */
    String name, image, latitude, longitude, address, area, city, zipcode, phone, partenerid, partprofileid, opentime, closetime;
    ImageView rightnaviamge;
    public FrameLayout frameLayout, suportlayout;
    /**
     * The fragment most recently placed in R.id.frame; each navigation path creates a new fragment
     * instead of reusing this one.
     */
    Fragment fr;
    ImageView homeimage, twentyfoursevenimage, qrimage;
    private View navHeader;
    /**
     * Header name line and points line, both written only by LoadNavHeader.
     */
    TextView hedname, navhedpointstv;
    ImageView hedhomeimage, hedprofileimage;
    Button headredeem;
    CircularImageView navhedprofileimg;
    /**
     * Folder name given to EZPhotoPick as storageDir for both camera and gallery picks, and passed
     * to showPickedPhotos to load the stored bitmaps by name.
     */
    private static final String DEMO_PHOTO_PATH = "MyDemoPhotoDir";
    /**
     * Reads bitmaps that EZPhotoPick has saved; both photo branches of onActivityResult load
     * through it with a size argument of 300.
     */
    EZPhotoPickStorage ezPhotoPickStorage;
    /**
     * Last loaded photo; both photo branches set it before calling updateprofilepic, which
     * compresses it, so it must be non-null at that call.
     */
    Bitmap pickedPhoto;
    /**
     * Replaced by a new list by every search reply with results, so it is the list the
     * suggestions show, and at the start of every QR lookup. It stays null until the first search
     * reply, which is safe only because an item can be picked only after an adapter built from
     * this list has been set.
     */
    private ArrayList<Geomodel> arrayList;
    /**
     * Stays 0 unless LoadNavHeader finds no "gender" key, a null value or an unrecognised one. In
     * that case no gender marker opened a parenthesis, so the date-of-birth step opens one itself.
     */
    private int gen = 0;
    private String braces;
    /**
     * Rebuilt from arrayList on each search reply that has results, and then set on the search
     * box.
     */
    LocationAdapter locationAdapter;

    /**
     * Binds the views, wires the click handlers, fills the header, and then picks the first
     * fragment from the optional "type" extra of the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        autoCompleteTextView = (AppCompatAutoCompleteTextView) findViewById(R.id.Address);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        rightnaviamge = (ImageView) findViewById(R.id.navigation_right);
        suportlayout = (FrameLayout) findViewById(R.id.framesupport);
        homeimage = (ImageView) findViewById(R.id.homeimage);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        twentyfoursevenimage = (ImageView) findViewById(R.id.twentyfourseven_imaage);
        qrimage = (ImageView) findViewById(R.id.qrscanner);
        //header initialize
        navHeader = navigationView.getHeaderView(0);
        hedname = (TextView) navHeader.findViewById(R.id.nav_hedname);
        hedhomeimage = (ImageView) navHeader.findViewById(R.id.nav_hed_homeimage);
        navhedprofileimg = (CircularImageView) navHeader.findViewById(R.id.nav_hed_profile);
        hedprofileimage = (ImageView) navHeader.findViewById(R.id.hed_profileimageview);
        headredeem = (Button) navHeader.findViewById(R.id.hed_redeembtn);
        navhedpointstv = (TextView) navHeader.findViewById(R.id.nav_hed_totptv);
        // Built on the base context; onActivityResult and showPickedPhotos read the photos
        // EZPhotoPick saved through this object.
        ezPhotoPickStorage = new EZPhotoPickStorage(getBaseContext());
        qrimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started for a result so that the decoded text comes back to onActivityResult
                // under REQUEST_CODE_QR_SCAN.
                Intent i = new Intent(getBaseContext(), QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });

        twentyfoursevenimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the fixed number filled in but does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:05550100000"));
                startActivity(intent);
            }
        });

        // Shows the alert_dialog_redeem layout, whose only button closes it; no request is sent.
        headredeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is final so that the inner button listener can dismiss it, and the
                // view is inflated with a null parent because setView attaches it.
                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                View alertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_dialog_redeem, null);
                Button okay = (Button) alertView.findViewById(R.id.btn);
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setView(alertView);
                dialog.show();


            }
        });

        hedprofileimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the camera-or-gallery chooser; the picked photo comes back through
                // onActivityResult.
                Loadimagepic();
            }
        });
        navhedprofileimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used throughout the class: the support layout is visible while MyProfileFragment
                // fills the frame and hidden while PharmacyFragment does.
                suportlayout.setVisibility(View.VISIBLE);
                // No arguments here, unlike the two home buttons, which pass params=dashboard.
                fr = new MyProfileFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fr);
                fragmentTransaction.commit();
                // Closed after the commit so the drawer slides away to the new fragment.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
            }
        });
        hedhomeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suportlayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                // MyProfileFragment gets its argument under the key "params", while every
                // PharmacyFragment bundle in this class uses "param".
                bundle.putString("params", "dashboard");
                fr = new MyProfileFragment();
                fr.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fr);
                fragmentTransaction.commit();
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
            }
        });
        homeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the header home button, except that the drawer is not closed; this image
                // is found on the activity layout, not on the header.
                suportlayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("params", "dashboard");
                fr = new MyProfileFragment();
                fr.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fr);
                fragmentTransaction.commit();
            }
        });
// Runs after the header views above are bound, since it writes straight into them; it reads the
// cached profile only here, so later profile changes do not refresh the name or points.
LoadNavHeader();
        //on click right navigation
        rightnaviamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Toggles the drawer on the START edge, the same edge that
                // onNavigationItemSelected and onBackPressed close.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        TextWatcher textChecker = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves at least one character starts a new search, so typing
                // three letters one by one sends three requests, while clearing the box sends
                // none.
                if (s.length() >= 1) {
                    // Uri.encode escapes the typed text, so a space becomes %20 and cannot break
                    // the query; the URL asks for the first page of ten partners, sorted by
                    // updateOn with the newest first.
                    String url = "https://health-portal.example/api/partner/search?q=" + Uri.encode(s.toString()) + "&page=0&size=10&sort=updateOn,desc";

                    getMapslocations(url);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Attached before the item listener below, whose setText("") call fires this watcher with
        // an empty string.
        autoCompleteTextView.addTextChangedListener(textChecker);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter hands back the Geomodel itself, built from arrayList by the most
                // recent search reply with results.
                Geomodel geomodel = (Geomodel) adapterView.getItemAtPosition(i);
                // Appends the picked item to the end of the current result list, so the fragment
                // receives the results of the last search followed by the choice.
                arrayList.add(geomodel);
                // Clearing the box fires onTextChanged with length 0, which the watcher's length
                // check skips, so no new search is sent.
                autoCompleteTextView.setText("");
                //open the pharmacy fragment for the selected search result
                if (geomodel.getSubtype().equals("DOCTOR") || geomodel.getSubtype().equals("CLINIC")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("param", "CLINIC");
                    bundle.putString("hospital", "DOCTOR");
                    bundle.putParcelableArrayList("arraylist", arrayList);
                    // Hidden because PharmacyFragment is being shown, as in the drawer menu
                    // handler.
                    suportlayout.setVisibility(View.GONE);
                    fr = new PharmacyFragment();
                    fr.setArguments(bundle);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.frame, fr);
                    fragmentTransaction.commit();


                } else {

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("arraylist", arrayList);
                    // The subtype from the server becomes the fragment's category directly.
                    bundle.putString("param", geomodel.getSubtype());
                    suportlayout.setVisibility(View.GONE);
                    fr = new PharmacyFragment();
                    fr.setArguments(bundle);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.frame, fr);
                    fragmentTransaction.commit();
                }
            }
        });
        // The launching intent may carry a "type" extra that opens a category at once; without the
        // extra the profile fragment is shown.
        Intent intent = getIntent();
        // Only "pharmacy", "doctor" and "diagnostic" are matched; any other value opens no
        // fragment here.
        if (intent.hasExtra("type")) {
            if (intent.getExtras().getString("type").equals("pharmacy")) {
                // Each matched branch registers this activity as the drawer's item listener before
                // it shows its fragment.
                navigationView.setNavigationItemSelectedListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("param", "PHARMACY");
                suportlayout.setVisibility(View.GONE);
                fr = new PharmacyFragment();
                fr.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fr);
                fragmentTransaction.commit();
            } else if (intent.getExtras().getString("type").equals("doctor")) {
                // Same bundle as a DOCTOR or CLINIC search pick, but with no arraylist entry.
                navigationView.setNavigationItemSelectedListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("param", "CLINIC");
                bundle.putString("hospital", "DOCTOR");
                suportlayout.setVisibility(View.GONE);
                fr = new PharmacyFragment();
                fr.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fr);
                fragmentTransaction.commit();
            } else if (intent.getExtras().getString("type").equals("diagnostic")) {
                // Diagnostic gets only param=DIAGNOSTIC, with no hospital key.
                navigationView.setNavigationItemSelectedListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("param", "DIAGNOSTIC");

                suportlayout.setVisibility(View.GONE);
                fr = new PharmacyFragment();
                fr.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fr);
                fragmentTransaction.commit();
            }
        } else {
            // Default start: the profile fragment with no arguments and the support layout
            // visible.
            navigationView.setNavigationItemSelectedListener(this);
            suportlayout.setVisibility(View.VISIBLE);
            fr = new MyProfileFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fr);
            fragmentTransaction.commit();

        }
    }

    /**
     * Sends one authorised GET for the search URL. A reply with a non-empty content array rebuilds
     * arrayList and the suggestion adapter, and an error reply may show the server's message as a
     * toast.
     */
    private void getMapslocations(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.v("devtag", response);
                        try {
                            // Expects an object holding a "content" array; a reply without one
                            // throws JSONException, which is only logged, so the previous
                            // suggestions stay.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray contentarray = jsonObject.getJSONArray("content");
                            // An empty page changes nothing, so the list and adapter from an
                            // earlier query stay attached to the box.
                            if (contentarray.length() != 0) {
                                // Replaced rather than cleared, so the previous adapter keeps its
                                // own items until the new adapter is set below.
                                arrayList = new ArrayList<>();
                                for (int i = 0; i < contentarray.length(); i++) {
                                    JSONObject jsonObject1 = contentarray.getJSONObject(i);
                                    Geomodel geoModel = new Geomodel();
                                    Log.v("devtag", "obj: " + jsonObject1.toString());
                                    // Each field is copied only when its key is present and not
                                    // JSON null; an absent key leaves that Geomodel field unset.
                                    if (jsonObject1.has("subType") && !jsonObject1.isNull("subType")) {
                                        geoModel.setSubtype(jsonObject1.getString("subType"));
                                    }
                                    if (jsonObject1.has("businessName") && !jsonObject1.isNull("businessName")) {
                                        name = jsonObject1.getString("businessName");
                                        geoModel.setPrjcrname(name);
                                    }
                                    if (jsonObject1.has("profileImage") && !jsonObject1.isNull("profileImage")) {
                                        image = jsonObject1.getString("profileImage");
                                        geoModel.setImage(image);
                                    }
                                    // Phone and weekday hours are read inside this block, so an
                                    // item with no businessAddress key gets none of them, while an
                                    // item whose businessAddress is null still gets them.
                                    if (jsonObject1.has("businessAddress")) {
                                        if (!jsonObject1.isNull("businessAddress")) {
                                            // Coordinates, address parts and the partner's userId
                                            // and profileId come from the nested address object,
                                            // not from the top level.
                                            JSONObject contenobject = jsonObject1.getJSONObject("businessAddress");
                                            Log.v("devtag", "obj2: " + contenobject.toString());
                                            if (contenobject.has("latitude") && !contenobject.isNull("latitude")) {
                                                Log.v("devtag", "lat: " + contenobject.getString("latitude"));
                                                // Coordinates are kept as strings; nothing here
                                                // parses them as numbers.
                                                latitude = contenobject.getString("latitude");
                                                geoModel.setLatitude(latitude);
                                            }
                                            if (contenobject.has("longitude") && !contenobject.isNull("longitude")) {
                                                longitude = contenobject.getString("longitude");
                                                geoModel.setLongitude(longitude);
                                            }
                                            if (contenobject.has("address") && !contenobject.isNull("address")) {
                                                address = contenobject.getString("address");
                                                geoModel.setAddress(address);
                                            }
                                            if (contenobject.has("area") && !contenobject.isNull("area")) {
                                                area = contenobject.getString("area");
                                                geoModel.setArea(area);
                                            }
                                            if (contenobject.has("city") && !contenobject.isNull("city")) {
                                                city = contenobject.getString("city");
                                                geoModel.setCity(city);
                                            }
                                            if (contenobject.has("zipCode") && !contenobject.isNull("zipCode")) {
                                                zipcode = contenobject.getString("zipCode");
                                                geoModel.setZipcode(zipcode);
                                            }
                                            if (contenobject.has("userId") && !contenobject.isNull("userId")) {
                                                partenerid = contenobject.getString("userId");
                                                geoModel.setPartnerid(partenerid);
                                            }
                                            if (contenobject.has("profileId") && !contenobject.isNull("profileId")) {
                                                partprofileid = contenobject.getString("profileId");
                                                geoModel.setPartprofileid(partprofileid);
                                            }
                                            Log.v("devtag", "name: " + geoModel.getPrjcrname());
                                        }
                                        if (jsonObject1.has("businessPhone") && !jsonObject1.isNull("businessPhone")) {
                                            phone = jsonObject1.getString("businessPhone");
                                            geoModel.setPhone(phone);
                                        }
                                        if (jsonObject1.has("weekDayFromTime") && !jsonObject1.isNull("weekDayFromTime")) {
                                            opentime = jsonObject1.getString("weekDayFromTime");
                                            geoModel.setOpentime(opentime);
                                        }
                                        if (jsonObject1.has("weekDayToTime") && !jsonObject1.isNull("weekDayToTime")) {
                                            closetime = jsonObject1.getString("weekDayToTime");
                                            geoModel.setClosetime(closetime);
                                        }
                                    }
                                    // Each array element yields one Geomodel, even one with none
                                    // of the keys above.
                                    arrayList.add(geoModel);
                                    Log.v("devtag", "size: " + arrayList.size());
                                }
                                // A new adapter for every reply with results, instead of an update
                                // to the old one.
                                locationAdapter = new LocationAdapter(MainActivity.this, R.layout.locationlist, arrayList);
                                // Threshold 1 lets suggestions show from the first character,
                                // matching the watcher's length check.
                                autoCompleteTextView.setThreshold(1);
                                autoCompleteTextView.setAdapter(locationAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.d("devtag", "error => " + error.toString());
                // networkResponse is null when no HTTP reply arrived, for example on a timeout, so
                // only the log line above runs then.
                NetworkResponse response = error.networkResponse;
                // A status of 200 in the error path is ignored.
                if (response != null && response.data != null && response.statusCode == 200) {

                } else {
                    // Any other status with a body is read as JSON, and its "message" string is
                    // shown as a toast; a body that is not JSON or has no "message" is only
                    // logged.
                    if (response != null && response.data != null && response.statusCode != 200) {
                        // The bytes are turned into a string with the platform's default charset.
                        String json = new String(response.data);
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(json);
                            String trimmedString = jsonObject1.getString("message");
                            Log.d("Error", trimmedString);
                            Toast.makeText(getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Errorer", "error");
                        }
                    }
                }
            }
        }
        ) {
            // Each search request carries JSON content and accept headers, plus a Bearer token
            // that is read from AppController when Volley asks for the headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);
                return headers;
            }
        };
        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Shows a two-option dialog. Each option dismisses it and starts EZPhotoPick with its own
     * config, and the result comes back through onActivityResult.
     */
    private void Loadimagepic() {
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        View alertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_picimages, null);
        LinearLayout picimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_piciimagelayout);
        LinearLayout galleryimagelayout = (LinearLayout) alertView.findViewById(R.id.dialog_gallerylayout);
        galleryimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the chooser is not left open behind the picker.
                dialog.dismiss();
                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.GALLERY;
                config.needToExportThumbnail = true;
                // Gallery picks allow several photos, export a thumbnail of size 200, and scale
                // the stored copy to 1000, all under DEMO_PHOTO_PATH.
                config.isAllowMultipleSelect = true;
                config.storageDir = DEMO_PHOTO_PATH;
                config.exportingThumbSize = 200;
                config.exportingSize = 1000;
                EZPhotoPick.startPhotoPickActivity(MainActivity.this, config);

            }
        });
        picimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                EZPhotoPickConfig config = new EZPhotoPickConfig();
                config.photoSource = PhotoSource.CAMERA;
                config.storageDir = DEMO_PHOTO_PATH;
                // Camera shots are also added to the device gallery; no thumbnail is requested.
                config.needToAddToGallery = true;
                config.exportingSize = 1000;
                EZPhotoPick.startPhotoPickActivity(MainActivity.this, config);

            }
        });
        dialog.setView(alertView);
        dialog.show();


    }


    /**
     * Acts only on RESULT_OK and routes by request code: the QR text goes to getqrlocation, and
     * the two photo codes go to the header image and the profile upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (resultCode != RESULT_OK) {
                Log.d("Ads", "COULD NOT GET A GOOD RESULT.");
                if (data != null) {
                    String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
                    if (result != null) {
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getBaseContext()).create();
                        alertDialog.setTitle("Scan Error");
                        alertDialog.setMessage("QR Code could not be scanned");
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            } else {
                // A QR result whose data intent is null is dropped.
                if (requestCode == REQUEST_CODE_QR_SCAN) {
                    if (data == null)
                        return;
                    //Getting the passed result
                    String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                    // Keeps the text after the last slash, so a/b/ABC yields ABC; text with no
                    // slash gives lastIndexOf -1, and the +1 keeps the whole string.
                    String lastWord = result.substring(result.lastIndexOf("/") + 1);
                    // The scanned id is encoded before it is appended as a path segment of the
                    // partner lookup URL.
                    String url = "https://health-portal.example/api/partner/get-partner/" + Uri.encode(lastWord);
                    getqrlocation(url);
                    Log.d("devtag", "Have scan result in your app activity :" + lastWord);
                }
                // This branch reads a list of stored photo names from the data intent, and
                // showPickedPhotos loads, shows and uploads each one.
                if (requestCode == 9068) {

                    try {


                        ArrayList<String> pickedPhotoNames = data.getStringArrayListExtra("PICKED_PHOTO_NAMES_KEY");
                        showPickedPhotos(DEMO_PHOTO_PATH, pickedPhotoNames);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 9067) {

                    try {
                        // This branch does not read the intent data; it loads the most recently
                        // stored photo with a size argument of 300.
                        pickedPhoto = ezPhotoPickStorage.loadLatestStoredPhotoBitmap(300);
                        navhedprofileimg.setImageBitmap(pickedPhoto);
                        // CENTER_CROP fills the circular view and trims the overflow instead of
                        // shrinking the image to fit.
                        navhedprofileimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // pickedPhoto was set just above, which updateprofilepic needs.
                        updateprofilepic();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Looks up a single partner by the scanned id and, on success, opens PharmacyFragment with a
     * one-item list, choosing the category the same way as a search pick.
     */
    private void getqrlocation(String url) {
        // Reset before sending, so any earlier search results are gone from the field and the
        // reply handler adds the scanned partner to an empty list.
        arrayList = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.v("devtag", "qrlocation: " + response);
                        try {
                            // This reply is a single partner object, not a page with a content
                            // array as in the search.
                            JSONObject jsonObject1 = new JSONObject(response);
                            Geomodel geoModel = new Geomodel();
                            Log.v("devtag", "obj: " + jsonObject1.toString());
                            if (jsonObject1.has("subType") && !jsonObject1.isNull("subType")) {
                                geoModel.setSubtype(jsonObject1.getString("subType"));
                            }
                            if (jsonObject1.has("businessName") && !jsonObject1.isNull("businessName")) {
                                name = jsonObject1.getString("businessName");
                                geoModel.setPrjcrname(name);
                            }
                            if (jsonObject1.has("profileImage") && !jsonObject1.isNull("profileImage")) {
                                image = jsonObject1.getString("profileImage");
                                geoModel.setImage(image);
                            }
                            // As in the search parser, phone and hours are read only when the
                            // businessAddress key is present.
                            if (jsonObject1.has("businessAddress")) {
                                if (!jsonObject1.isNull("businessAddress")) {
                                    JSONObject contenobject = jsonObject1.getJSONObject("businessAddress");
                                    Log.v("devtag", "obj2: " + contenobject.toString());
                                    if (contenobject.has("latitude") && !contenobject.isNull("latitude")) {
                                        Log.v("devtag", "lat: " + contenobject.getString("latitude"));
                                        latitude = contenobject.getString("latitude");
                                        geoModel.setLatitude(latitude);
                                    }
                                    if (contenobject.has("longitude") && !contenobject.isNull("longitude")) {
                                        longitude = contenobject.getString("longitude");
                                        geoModel.setLongitude(longitude);
                                    }
                                    if (contenobject.has("address") && !contenobject.isNull("address")) {
                                        address = contenobject.getString("address");
                                        geoModel.setAddress(address);
                                    }
                                    if (contenobject.has("area") && !contenobject.isNull("area")) {
                                        area = contenobject.getString("area");
                                        geoModel.setArea(area);
                                    }
                                    if (contenobject.has("city") && !contenobject.isNull("city")) {
                                        city = contenobject.getString("city");
                                        geoModel.setCity(city);
                                    }
                                    if (contenobject.has("zipCode") && !contenobject.isNull("zipCode")) {
                                        zipcode = contenobject.getString("zipCode");
                                        geoModel.setZipcode(zipcode);
                                    }
                                    if (contenobject.has("userId") && !contenobject.isNull("userId")) {
                                        partenerid = contenobject.getString("userId");
                                        geoModel.setPartnerid(partenerid);
                                    }
                                    if (contenobject.has("profileId") && !contenobject.isNull("profileId")) {
                                        partprofileid = contenobject.getString("profileId");
                                        geoModel.setPartprofileid(partprofileid);
                                    }
                                    Log.v("devtag", "name: " + geoModel.getPrjcrname());
                                }
                                if (jsonObject1.has("businessPhone") && !jsonObject1.isNull("businessPhone")) {
                                    phone = jsonObject1.getString("businessPhone");
                                    geoModel.setPhone(phone);
                                }
                                if (jsonObject1.has("weekDayFromTime") && !jsonObject1.isNull("weekDayFromTime")) {
                                    opentime = jsonObject1.getString("weekDayFromTime");
                                    geoModel.setOpentime(opentime);
                                }
                                if (jsonObject1.has("weekDayToTime") && !jsonObject1.isNull("weekDayToTime")) {
                                    closetime = jsonObject1.getString("weekDayToTime");
                                    geoModel.setClosetime(closetime);
                                }
                            }
                            arrayList.add(geoModel);
                            Log.v("devtag", "size: " + arrayList.size());
                            // Mirrors the search item click: DOCTOR or CLINIC go to the clinic
                            // view, and any other subtype is passed as param.
                            if (arrayList.get(0).getSubtype().equals("DOCTOR") || arrayList.get(0).getSubtype().equals("CLINIC")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("param", "CLINIC");
                                bundle.putString("hospital", "DOCTOR");
                                bundle.putParcelableArrayList("arraylist", arrayList);
                                suportlayout.setVisibility(View.GONE);
                                fr = new PharmacyFragment();
                                fr.setArguments(bundle);
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fr);
                                fragmentTransaction.commit();


                            } else {

                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("arraylist", arrayList);
                                bundle.putString("param", arrayList.get(0).getSubtype());
                                suportlayout.setVisibility(View.GONE);
                                fr = new PharmacyFragment();
                                fr.setArguments(bundle);
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fr);
                                fragmentTransaction.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.d("devtag", "error => " + error.toString());
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null && response.statusCode == 200) {

                } else {
                    // A 400 gets a fixed message instead of the body's, and is checked before the
                    // general non-200 case.
                    if (response != null && response.data != null && response.statusCode == 400) {
                        Toast.makeText(getBaseContext(), "Not a valid Partner", Toast.LENGTH_SHORT).show();
                    } else if (response != null && response.data != null && response.statusCode != 200) {
                        String json = new String(response.data);
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(json);
                            String trimmedString = jsonObject1.getString("message");
                            Log.d("Error", trimmedString);
                            Toast.makeText(getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Errorer", "error");
                        }
                    }
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With", "XMLHttpRequest");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);
                return headers;
            }
        };
        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Encodes pickedPhoto as a PNG data URI, posts it inside a memberProfile object copied from
     * the cached profile, and stores the server's reply as the new cache.
     */
    private void updateprofilepic() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value 100, so the body size depends on the
        // bitmap's pixel size.
        pickedPhoto.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // The prefix matches the one LoadNavHeader strips, so an image saved here decodes back in
        // the header; Base64.DEFAULT inserts line breaks, which decoding with DEFAULT accepts.
        String imageString = "data:image/png;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);
        // Read from AppController's cache; the fields below come from its memberProfile object.
        JSONObject mainobj = AppController.getInstance().getUserProfile();
        JSONObject memberProfile = new JSONObject();
        try {
            // Every field is copied with opt, so a key missing from the cache is left out of the
            // request and a JSON null stays null; the new image is always sent.
            JSONObject cachedProfile = mainobj.getJSONObject("memberProfile");
            memberProfile.put("bloodGroup", cachedProfile.opt("bloodGroup"));
            memberProfile.put("dateOfBirth", cachedProfile.opt("dateOfBirth"));
            memberProfile.put("emergencyContact", cachedProfile.opt("emergencyContact"));
            memberProfile.put("firstName", cachedProfile.opt("firstName"));
            memberProfile.put("gender", cachedProfile.opt("gender"));
            memberProfile.put("lastName", cachedProfile.opt("lastName"));
            memberProfile.put("maritalStatus", cachedProfile.opt("maritalStatus"));
            memberProfile.put("middleName", cachedProfile.opt("middleName"));
            // The only field not taken from the cache.
            memberProfile.put("profileImage", imageString);
            memberProfile.put("totalPoint", cachedProfile.opt("totalPoint"));
            memberProfile.put("userId", cachedProfile.opt("userId"));
            // updatedBy repeats the member's own userId.
            memberProfile.put("updatedBy", cachedProfile.opt("userId"));
            // The id comes from AppController's stored profile id, not from the cached
            // memberProfile.
            memberProfile.put("id", AppController.getInstance().getProfileId());
            memberProfile.put("weight", cachedProfile.opt("weight"));
            memberProfile.put("height", cachedProfile.opt("height"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Wrapped under a memberProfile key, the same shape LoadNavHeader reads from the cache.
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("memberProfile", memberProfile);
            Log.d("devtag send", "update sent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley sends mainObj as the JSON body and parses the reply as a JSONObject.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://health-portal.example/api/member/profile/update", mainObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("devtag", "succ: profile updated");
                        // Later reads of the cached profile see the saved image; the header is not
                        // reloaded, since it already shows the new bitmap.
                        AppController.getInstance().setUserProfile(response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("devtag", "Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null && response.statusCode == 200) {

                } else {
                    // Same handling as the search errors: the message of a non-200 body is shown
                    // as a toast.
                    if (response != null && response.data != null && response.statusCode != 200) {
                        String json = new String(response.data);
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(json);
                            String trimmedString = jsonObject1.getString("message");
                            Log.d("Error", trimmedString);
                            Toast.makeText(getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Errorer", "error");
                        }
                    }
                }
            }
        }

        ) {
            // Only the content type and the Bearer token are sent with the update.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);
                return headers;
            }
        }

                ;

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    /**
     * Loads each named photo from photoDir, shows it and uploads it, so several picks send several
     * updates and the last one stays on screen. An empty list does nothing, and a load failure
     * throws out of the loop, so photos after it are neither shown nor sent.
     */
    private void showPickedPhotos(final String photoDir, final List<String> photoNames) throws IOException {

        for (final String photoName : photoNames) {

            pickedPhoto = ezPhotoPickStorage.loadStoredPhotoBitmap(photoDir, photoName, 300);

            navhedprofileimg.setImageBitmap(pickedPhoto);
            navhedprofileimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            updateprofilepic();

        }

    }


    /**
     * Fills the drawer header from the cached profile: photo, points and a name line. A
     * JSONException stops at that field and leaves the fields set before it.
     */
    private void LoadNavHeader() {
        JSONObject mainobj = AppController.getInstance().getUserProfile();
        try {
            JSONObject memberProfile = mainobj.getJSONObject("memberProfile");
            if (memberProfile.has("profileImage") && !memberProfile.isNull("profileImage")) {
                String base64string = memberProfile.getString("profileImage");
                Log.v("devtag", "before split base64:" + base64string);
                // Splits on commas: a data URI like the one updateprofilepic builds gives its
                // prefix as part 0 and the Base64 body as part 1. Only the PNG prefix is stripped;
                // any other value is decoded whole.
                String splitstring = base64string.split(",")[0];
                if (splitstring.equals("data:image/png;base64")) {
                    base64string = base64string.split(",")[1];
                    Log.v("devtag", "after split base64: " + base64string);
                }

                byte[] decodedBytes = Base64.decode(base64string, Base64.DEFAULT);

                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // view with no bitmap.
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                navhedprofileimg.setImageBitmap(decodedBitmap);
            }

            if (memberProfile.has("totalPoint") && !memberProfile.isNull("totalPoint")) {
                // The raw totalPoint value is shown as text, so 120 becomes "Earnings: 120 Pts".
                navhedpointstv.setText("Earnings: " + memberProfile.getString("totalPoint") + " Pts");
            }
            //name header
            if (memberProfile.has("firstName") && memberProfile.getString("firstName") != null && !memberProfile.isNull("firstName")) {
                hedname.setText(memberProfile.getString("firstName"));
            }
            if (memberProfile.has("middleName") && memberProfile.getString("middleName") != null && !memberProfile.isNull("middleName")) {
                hedname.setText(hedname.getText().toString() + " " + memberProfile.getString("middleName"));
            }
            if (memberProfile.has("lastName") && memberProfile.getString("lastName") != null && !memberProfile.isNull("lastName")) {
                hedname.setText(hedname.getText().toString() + " " + memberProfile.getString("lastName"));
            }
            // Each recognised gender adds a marker that opens a parenthesis, such as " (M". The
            // date-of-birth step, or the closing ")" below, is expected to finish it. Without a
            // recognised gender gen is 1, so the date-of-birth step opens the parenthesis itself.
            if (memberProfile.has("gender")) {
                if (!memberProfile.isNull("gender")) {
                    if (memberProfile.getString("gender").equals("Male")) {
                        hedname.setText(hedname.getText().toString() + " " + "(M");
                    } else if (memberProfile.getString("gender").equals("Female")) {
                        hedname.setText(hedname.getText().toString() + " " + "(F");
                    } else if (memberProfile.getString("gender").equals("Other")) {
                        hedname.setText(hedname.getText().toString() + " " + "(O");
                    } else {
                        gen = 1;
                    }
                } else {
                    gen = 1;
                    braces = "(";
                }
            } else {
                gen = 1;
            }
            // Trace: gender Male with a birth date 30 years back gives " (M / 30Y)" after the
            // name; with gen 1 the extra " (" gives " ( / 30Y)".
            if (memberProfile.has("dateOfBirth")) {
                if (!memberProfile.isNull("dateOfBirth")) {

                    if (gen == 1) {
                        hedname.setText(hedname.getText().toString() + " (");
                        String[] separated;
                        String value = memberProfile.getString("dateOfBirth");
                        // Only the part before any "T" is used; it is split on "-" into year,
                        // month and day, and each part is parsed as an integer for getAge.
                        value = value.split("T")[0];
                        separated = value.split("-");
                        String age = getAge(Integer.parseInt(separated[0]), Integer.parseInt(separated[1]), Integer.parseInt(separated[2]));
                        hedname.setText(hedname.getText().toString() + " / " + age + "Y)");

                    } else {
                        String[] separated;
                        String value = memberProfile.getString("dateOfBirth");
                        value = value.split("T")[0];
                        separated = value.split("-");
                        String age = getAge(Integer.parseInt(separated[0]), Integer.parseInt(separated[1]), Integer.parseInt(separated[2]));
                        hedname.setText(hedname.getText().toString() + " / " + age + "Y)");
                    }
                } else {
                    // With a null birth date, the parenthesis opened by a gender marker is closed
                    // on its own, as in " (F)"; with gen 1 nothing was opened, so nothing is
                    // added.
                    if (gen == 0) {
                        Log.v("devtag", "birth: ");
                        hedname.setText(hedname.getText().toString() + ")");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Counts whole years from the date of birth to today: it subtracts the years, then takes one
     * off while today's day of the year is still before the birthday's.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months count from 0, so month 1 from the date string becomes 0 here; the
        // time-of-day fields keep the current time.
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // For example, if the years differ by 30 and the birthday's day of the year is later than
        // today's, the result is 29.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        return Integer.toString(age);
    }


    /**
     * Opens the fragment or page for the tapped item, then closes the drawer and returns true,
     * which marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The three category items build the same bundles as the "type" extras in onCreate.
        if (id == R.id.nav_pharmacy) {
            Bundle bundle = new Bundle();
            bundle.putString("param", "PHARMACY");
            suportlayout.setVisibility(View.GONE);
            fr = new PharmacyFragment();
            fr.setArguments(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fr);
            fragmentTransaction.commit();
        } else if (id == R.id.nav_hospital) {
            Bundle bundle = new Bundle();
            bundle.putString("param", "CLINIC");
            bundle.putString("hospital", "DOCTOR");
            suportlayout.setVisibility(View.GONE);
            fr = new PharmacyFragment();
            fr.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fr);
            fragmentTransaction.commit();
        } else if (id == R.id.nav_diagnostic) {
            Bundle bundle = new Bundle();
            bundle.putString("param", "DIAGNOSTIC");
            suportlayout.setVisibility(View.GONE);
            fr = new PharmacyFragment();
            fr.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fr);
            fragmentTransaction.commit();
        } else if (id == R.id.nav_profile) {
            // Profile is shown with no arguments, as in the default start of onCreate.
            suportlayout.setVisibility(View.VISIBLE);
            fr = new MyProfileFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fr);
            fragmentTransaction.commit();
        } else if (id == R.id.nav_aboutus) {
            // About and help open in an outside browser through ACTION_VIEW instead of in a
            // fragment.
            String url = "https://health-portal.example/about-us";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        } else if (id == R.id.nav_help) {
            String url = "https://health-portal.example/contact-us";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_logout) {
            // Only shows the confirm dialog; the drawer still closes below, whatever the answer.
            Logout();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Back closes an open drawer first; otherwise it asks for confirmation instead of leaving,
     * since super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            Logout();
        }
    }

    /**
     * Builds a confirmation that tapping outside or pressing back cannot dismiss; Yes opens
     * LoginActivity and finishes this one, and No just closes the dialog.
     */
    private void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Go back to the login screen and close this activity
                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(intent);
                        // finish removes this activity, so going back from the login screen does
                        // not land here again.
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
