/*
 * Shows and edits a member's personal and health profile. onCreate binds the form views and builds
 * a Google API client for app indexing and location. On Android M and later it checks camera and
 * fine-location permissions, then asks for high-accuracy location settings. It starts a
 * token-authenticated GET whose response fills the text fields and selects the matching blood
 * group, marital status and gender entries. Spinner listeners keep the current choices in fields,
 * and the update button posts one object holding memberProfile and memberHealthProfile. Points,
 * profile image and health-profile id are cached from the GET and echoed back in that post, so the
 * load should finish before an update.
 */
package com.selvoto.in.medicare;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.selvoto.in.R;
import com.selvoto.in.serverrequests.BaseActivity;
import com.selvoto.in.serverrequests.VolleyGetRequestToken;
import com.selvoto.in.serverrequests.VolleyPutReqToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between onCreate, the spinner and date callbacks, the network callbacks and
 * updatedetails, which reads whatever they last stored.
 */
public class FullProfileActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Built in onCreate and passed to the DatePickerDialog that onClick opens for the
     * date-of-birth field.
     */
    DatePickerDialog.OnDateSetListener date;
    Button btnUpdateProfile;
    TextView tvToMedicalDetails,tvback;
    EditText etBloodGroup,etBloodPresure,etBloodSugar,etBreathing,etPulse,etTemp,etFirstName,etMiddleName,etLastName,etDOB,etHeight,etWeight,etContactNumber,etLocation;
    Spinner spblood,spmaritalstatus;
    /**
     * Hold the item text, not the index, of each spinner's current choice, including the
     * placeholder at index 0; updatedetails compares them against those placeholder strings.
     */
    String selectbloodstatus,selectedGender,selectmaritalstatus;
    /**
     * Index 0 of each array is a placeholder. getUserProfile maps a server string to an index by
     * exact, case-sensitive match, so "AB+" selects index 7.
     */
    String[] bloodtypes = {"Select Blood Group","O+","O-","A+","A-","B+","B-","AB+","AB-" };
    String[] gender = {"Select Gender","Male","Female","Other"};
    String[] maritalstatus = {"Select Marital Status","Married","Widowed","Separated","Divorced","Single"};
    Spinner actGender;
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Request code for the combined camera and location request; onRequestPermissionsResult
     * handles only this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    static final Integer LOCATION = 0x1;
    /**
     * Request code handed to startResolutionForResult when the location-settings dialog is shown.
     */
    static final Integer GPS_SETTINGS = 0x7;
    String userId;
    LocationRequest mLocationRequest;
    /**
     * Pending result of the last location-settings check started by askForGPS.
     */
    PendingResult<LocationSettingsResult> result;
    /**
     * Connected in onStart and disconnected in onStop; askForGPS passes it to the settings API.
     */
    GoogleApiClient client;
    /**
     * totalpoints and profileimage are copied from the GET response and sent back unchanged by
     * updatedetails; they stay null if the server omits them.
     */
    String totalpoints;
    String profileimage;
    TextInputLayout layoutFn,layoutMn,layoutLn,layoutDob,layoutHeight,layoutWeight,layoutContactNo,layoutblood;
    TextInputLayout layoutBreathing,layoutPulse,layoutTemp,layoutBP,layoutBS;
    /**
     * Empty until the GET returns a health-profile id; updatedetails adds "id" to the health
     * profile only when this is non-empty.
     */
    String MemberHealtId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, or each lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_profile);

        tvback=(TextView)findViewById(R.id.enroll_specilizationtv);
        etBloodPresure=(EditText)findViewById(R.id.et_blood_plesure);
        layoutBreathing=(TextInputLayout)findViewById(R.id.input_layout_breathing);
        layoutPulse=(TextInputLayout)findViewById(R.id.input_layout_pulse);
        layoutTemp=(TextInputLayout)findViewById(R.id.input_layout_temp);
        layoutBP=(TextInputLayout)findViewById(R.id.input_layout_bloodpresure);
        layoutBS=(TextInputLayout)findViewById(R.id.input_layout_bloodsugar);
        etBloodSugar=(EditText)findViewById(R.id.et_blood_sugar);
        etBreathing=(EditText)findViewById(R.id.et_breathing);
        etPulse=(EditText)findViewById(R.id.et_pulse);
        etTemp=(EditText)findViewById(R.id.et_temp);
        etFirstName =(EditText)findViewById(R.id.etfirst_name);
        etLastName =(EditText)findViewById(R.id.etlast_name);
        etDOB =(EditText)findViewById(R.id.et_dob);
        etHeight =(EditText)findViewById(R.id.etheight);
        etWeight =(EditText)findViewById(R.id.etweight);
        etContactNumber =(EditText)findViewById(R.id.et_emergency_number);
        tvToMedicalDetails =(TextView)findViewById(R.id.to_medical_details);
        btnUpdateProfile =(Button)findViewById(R.id.update_profile);
        // User id comes from the app-wide AppController and is sent as userId and updatedBy on
        // update.
        userId=AppController.getInstance().UserId;
        etLocation=(EditText)findViewById(R.id.etenrolment_location);
        layoutMn=(TextInputLayout)findViewById(R.id.input_layout_mname);
        layoutFn=(TextInputLayout)findViewById(R.id.input_layout_fname);
        layoutLn=(TextInputLayout)findViewById(R.id.input_layout_lname);
        layoutDob=(TextInputLayout)findViewById(R.id.input_layout_dob);
        layoutHeight=(TextInputLayout)findViewById(R.id.input_layout_height);
        layoutWeight=(TextInputLayout)findViewById(R.id.input_layout_weight);
        layoutContactNo=(TextInputLayout)findViewById(R.id.input_layout_contact);
        layoutblood=(TextInputLayout)findViewById(R.id.input_layout_blood);
        actGender =(Spinner)findViewById(R.id.gender);
        spmaritalstatus=(Spinner)findViewById(R.id.maritalstatussp);
        etBloodGroup =(EditText)findViewById(R.id.et_blood);
        etMiddleName =(EditText)findViewById(R.id.etmiddle_name);
        spblood=(Spinner)findViewById(R.id.bloodgrpsp);


        // Built before checkPermission because a granted permission leads straight to askForGPS,
        // which uses this client.
        client = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).addApi(LocationServices.API).build();
        // Runtime permissions exist only from M on; on older versions this path neither checks
        // permissions nor calls askForGPS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();

        }
        // Starts the asynchronous profile load; its callback fills the views and spinners bound
        // above.
        getUserProfile();
        tvToMedicalDetails.setOnClickListener(this);
        btnUpdateProfile.setOnClickListener(this);
        etDOB.setOnClickListener(this);


        // Copies the picked date into myCalendar and writes it to the DOB field. monthOfYear is
        // zero-based, like Calendar.MONTH, so it is passed straight through.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // Back link opens MainActivity and finishes this screen, so it does not stay on the back
        // stack.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //Bloodgroup Spinner

        final ArrayAdapter<String> bloodadapter = new ArrayAdapter<String>(this,R.layout.spinner_item, bloodtypes);

        // The closed spinner uses the app's spinner_item layout; the open list uses the platform
        // dropdown layout.
        bloodadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spblood.setAdapter(bloodadapter);
        spblood.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen text. Choosing index 0 stores "Select Blood Group", which
                // updatedetails treats as no choice.
                selectbloodstatus= bloodadapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Marital Status Spinner

        final ArrayAdapter<String> maritaladapter = new ArrayAdapter<String>(this,R.layout.spinner_item, maritalstatus);

        maritaladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spmaritalstatus.setAdapter(maritaladapter);
        spmaritalstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same pattern: the placeholder "Select Marital Status" is stored on index 0 and
                // skipped on update.
                selectmaritalstatus= maritaladapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //GenderSpinner
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item, gender);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actGender.setAdapter(adapter);
        actGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder "Select Gender" at index 0 means no gender key is sent.
                selectedGender= adapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted. For example, camera granted and location denied gives 0 + (-1) = -1, which
        // requests both again.
        if ((ContextCompat.checkSelfPermission(getBaseContext(),
                Manifest.permission.CAMERA) + ContextCompat
                .checkSelfPermission(getBaseContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION))!= PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA) || ActivityCompat
                    .shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Both branches request the same pair under the same code; the user's answer comes
                // back asynchronously in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]
                                {Manifest.permission.CAMERA,
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_CODE);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_CODE);
            }
        } else {
            // Both permissions are already held, so the location-settings check starts at once.
            askForGPS();
            Toast.makeText(this, "Permissions already granted",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results come in the order requested in checkPermission: camera first, then fine
        // location.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE:
                // Uses the same sum rule as checkPermission: 0 + 0 means both granted, and any -1
                // makes the sum non-zero and shows the denied message.
                if (grantResults.length > 0
                        && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    askForGPS();
                    Toast.makeText(getBaseContext(),"Permissions granted."
                            , Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(),"Permissions denied."
                            , Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * Builds a high-accuracy request, every 30 s with a fastest rate of 5 s, only to test the
     * device's location settings. No location updates are requested from it in this class, and the
     * check result arrives asynchronously.
     */
    private void askForGPS() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient

        // Keeps the pending result in a field; its callback runs once the settings check
        // completes.
        result = LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // Only RESOLUTION_REQUIRED acts: it shows the system dialog to turn on location.
                // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE do nothing.
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(FullProfileActivity.this, GPS_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });



    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects here so the settings check and app indexing can use the client while the screen
        // is visible.
        client.connect();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Disconnects on stop to pair each connect made in onStart.
        client.disconnect();
    }
    /**
     * Formats with Locale.US so digits stay ASCII on any device locale. For example, 5 March 1990
     * becomes "1990-03-05", the same shape setFields produces and updatedetails extends with a
     * time.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etDOB.setText(sdf.format(myCalendar.getTime()));
    }



    // getuser profile
    public void getUserProfile(){

        // The progress dialog is dismissed on every exit of the callbacks below: success, JSON
        // error and network error.
        showProgressDialog();
        VolleyGetRequestToken getDetails = new VolleyGetRequestToken(this, "https://health-portal.example/api/member/profile/", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("jordan","getprofile: loaded");

                try {
                    // A response without memberProfile throws JSONException, which is caught
                    // below; the form stays empty and the dialog is dismissed.
                    JSONObject memberProfile = response.getJSONObject("memberProfile");
                    // The whole response is cached in AppController before any field is parsed, so
                    // it is stored even if parsing later fails.
                    AppController.getInstance().setUserProfile(response);
                    // has() alone is not enough: a key present with JSON null would give the text
                    // "null". Values left null here are dropped again when updatedetails puts
                    // them, since org.json removes a key put with null.
                    if(memberProfile.has("totalPoint")&&!memberProfile.isNull("totalPoint")) {
                        totalpoints = memberProfile.getString("totalPoint");
                    }
                    if(memberProfile.has("profileImage")&&!memberProfile.isNull("profileImage")) {
                        profileimage = memberProfile.getString("profileImage");
                    }

                    // setFields skips JSON null itself, so these checks only need has().
                    if(memberProfile.has("firstName"))
                    {
                        setFields(memberProfile,"firstName",etFirstName);
                    }
                    if(memberProfile.has("lastName"))
                    {
                        setFields(memberProfile,"lastName",etLastName);
                    }

                    if(memberProfile.has("height"))
                    {
                        setFields(memberProfile,"height",etHeight);
                    }
                    if(memberProfile.has("weight"))
                    {
                        setFields(memberProfile,"weight",etWeight);
                    }
                    if(memberProfile.has("emergencyContact"))
                    {
                        setFields(memberProfile,"emergencyContact",etContactNumber);
                    }
                    if(memberProfile.has("dateOfBirth"))
                    {

                        setFields(memberProfile,"dateOfBirth",etDOB);
                    }
                    if(memberProfile.has("middleName"))
                    {

                        setFields(memberProfile,"middleName",etMiddleName);
                    }
                    // Linear scan with exact equals. For example, "B-" selects index 6. A value
                    // not in the list leaves the spinner on its placeholder.
                    if(memberProfile.has("bloodGroup")&&!memberProfile.isNull("bloodGroup"))
                    {
                        for (int j = 0; j <bloodtypes.length ; j++) {
                            if(memberProfile.getString("bloodGroup").equals(bloodtypes[j])) {
                                spblood.setSelection(j);
                            }
                        }
                    }
                    // Same exact-match scan over the marital status list.
                    if(memberProfile.has("maritalStatus")&&!memberProfile.isNull("maritalStatus"))
                    {
                        for (int k = 0; k <maritalstatus.length ; k++) {
                            if(memberProfile.getString("maritalStatus").equals(maritalstatus[k])) {
                                spmaritalstatus.setSelection(k);
                            }
                        }
                    }
                    // Same scan for gender; a value such as "male" in lower case matches nothing.
                    if(memberProfile.has("gender")&&!memberProfile.isNull("gender"))
                    {
                        for (int i = 0; i <gender.length ; i++) {
                            if(memberProfile.getString("gender").equals(gender[i])) {
                                actGender.setSelection(i);
                            }
                        }
                    }

                    // The health profile is optional and may be present but null, so it is checked
                    // both with has() and with isNull().
                    if(response.has("memberHealthProfile"))
                    {
                        Log.v("jordan","memberHealthProfile: loaded");
                        if(!response.isNull("memberHealthProfile"))
                        {
                            JSONObject memberHealthProfile = response.getJSONObject("memberHealthProfile");
                            // Keeps the health-profile id so updatedetails can send it back with
                            // the update.
                            if(memberHealthProfile.has("id")&&!memberHealthProfile.isNull("id")) {
                                MemberHealtId = memberHealthProfile.getString("id");
                            }
                            if(memberHealthProfile.has("bloodPressure"))
                            {
                                setFields(memberHealthProfile,"bloodPressure",etBloodPresure);
                            } if(memberHealthProfile.has("bloodSugar"))
                            {
                                setFields(memberHealthProfile,"bloodSugar",etBloodSugar);
                            } if(memberHealthProfile.has("breathing"))
                            {
                                setFields(memberHealthProfile,"breathing",etBreathing);
                            } if(memberHealthProfile.has("temperature"))
                            {
                                setFields(memberHealthProfile,"temperature",etTemp);
                            } if(memberHealthProfile.has("pulse"))
                            {
                                setFields(memberHealthProfile,"pulse",etPulse);
                            }
                        }
                    }
                    dismissDialog();
                } catch (JSONException e) {
                    // On a parse failure, fields filled before the failing key keep their values.
                    dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown and the form stays
                // as it was.
                dismissDialog();
            }
        });

        AppController.getInstance().addToRequestQueue(getDetails);
    }

    /**
     * Leaves the view untouched when the value is JSON null. For dateOfBirth it keeps the text
     * before the first "T", so "1990-03-05T00:00:00.000Z" becomes "1990-03-05", and always writes
     * etDOB whatever view was passed. A value without "T" is kept whole. getString turns numbers
     * into text, so 170.5 shows as "170.5".
     */
    public void setFields(JSONObject data,String field, EditText edittext)
    {
        if(!data.isNull(field))
        {
            try {
                if(field.equals("dateOfBirth")) {
                    String[] parts =  data.getString(field).split("T");
                    etDOB.setText(parts[0]);
                }
                else {
                    String value = data.getString(field);
                    edittext.setText(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View view) {
        // Dispatches on view id for the three views registered in onCreate.
        switch (view.getId())
        {
            case R.id.to_medical_details:
                // Opens the medical details screen and finishes this one, so unsaved edits here
                // are dropped.
                startActivity(new Intent(FullProfileActivity.this, ProfileElignmentActivity.class));
                finish();
                break;
            case R.id.update_profile:
                // Calls updatedetails directly; the validate checks run only through submitForm.
                updatedetails();
                break;
            case R.id.et_dob:
                // The picker opens at myCalendar's date. A DOB loaded from the server is not
                // copied into myCalendar, so it starts at today or at the last picked date.
                new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

        }
    }

      private  void updatedetails(){
        // Builds both JSON objects from the current form state and posts them; the dialog shown
        // here is closed in the response or error callback.
        showProgressDialog();

        JSONObject memberProfile = new JSONObject();
        JSONObject memberHealthProfile = new JSONObject();
        try {
            // The key is sent only when a real item is chosen; the placeholder text means the key
            // is left out.
            if(!selectbloodstatus.equals("Select Blood Group")) {
                memberProfile.put("bloodGroup", selectbloodstatus);
            }
            if(!etDOB.getText().toString().equals("")) {
               // Appends midnight UTC to the form date, so "1990-03-05" is sent as
               // "1990-03-05T00:00:00.000Z". An empty field sends no dateOfBirth.
               memberProfile.put("dateOfBirth", etDOB.getText().toString() + "T00:00:00.000Z");
            }
            // Text fields are sent as typed, including empty strings.
            memberProfile.put("emergencyContact", etContactNumber.getText().toString());
            memberProfile.put("firstName", etFirstName.getText().toString());
            if(!selectedGender.equals("Select Gender"))
                memberProfile.put("gender", selectedGender);
            memberProfile.put("lastName", etLastName.getText().toString());
            if(!selectmaritalstatus.equals("Select Marital Status")) {
                memberProfile.put("maritalStatus", selectmaritalstatus);
            }
            memberProfile.put("middleName", etMiddleName.getText().toString());
            // Echoes the values cached from the GET; a null value drops the key from the object.
            memberProfile.put("profileImage", profileimage);
            memberProfile.put("totalPoint",totalpoints);
            memberProfile.put("userId",userId);
            memberProfile.put("updatedBy",userId);
            // The profile id from AppController serves as this object's id and, below, as
            // memberHealthProfile.memberProfileId.
            memberProfile.put("id",AppController.getInstance().getProfileId());
            memberProfile.put("weight", etWeight.getText().toString());
            memberProfile.put("height", etHeight.getText().toString());

            // Health readings are sent as plain strings, exactly as typed.
            memberHealthProfile.put("bloodSugar", etBloodSugar.getText().toString());
            memberHealthProfile.put("bloodPressure", etBloodPresure.getText().toString());
            memberHealthProfile.put("breathing", etBreathing.getText().toString());
            memberHealthProfile.put("temperature", etTemp.getText().toString());
            memberHealthProfile.put("pulse", etPulse.getText().toString());
            memberHealthProfile.put("userId", userId);
            memberHealthProfile.put("updatedBy", userId);
            memberHealthProfile.put("memberProfileId", AppController.getInstance().getProfileId());
            // Adds id only when the GET supplied one, so a health profile that has not loaded is
            // posted without an id.
            if(!MemberHealtId.equals("")) {
                memberHealthProfile.put("id", MemberHealtId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject mainObj = new JSONObject();
        try
        {
            // Wraps both parts under the two keys that getUserProfile reads, so a response of the
            // same shape can be cached.
            mainObj.put("memberProfile", memberProfile);
            mainObj.put("memberHealthProfile",memberHealthProfile);
            Log.d("jordan send","update sent");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        // A plain JsonObjectRequest; the bearer token is added in getHeaders below.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://health-portal.example/api/member/profile/update", mainObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("jordan", "succ: profile updated");

                        dismissDialog();
                        // Caches the returned object as the current profile, then returns to
                        // MainActivity and finishes this screen.
                        AppController.getInstance().setUserProfile(response);
                        Intent intent=new Intent(getBaseContext(),MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                VolleyLog.d("jordan", "Error: " + error.getMessage());
                // networkResponse is null when no response arrived, such as on a timeout or no
                // connection; then nothing is shown to the user.
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {
                    // For any status but 200, the body is parsed as JSON and its "message" is
                    // shown as a toast. A body that is not JSON or has no "message" is only
                    // logged.
                    switch (response.statusCode) {
                        case 200:
                            break;
                        default:
                            String json = new String(response.data);
                            try {
                                JSONObject errorresponse = new JSONObject(json);
                                String trimmedString = errorresponse.getString("message");
                                Log.d("Error", trimmedString);
                                Toast.makeText(getBaseContext(),trimmedString,Toast.LENGTH_SHORT).show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("Errorer","error");
                            }
                            break;
                    }
                }

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sets a JSON content type and a bearer token taken from AppController at the
                // moment the request is sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);

                return headers;
            }
        };

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only that field shows an
     * error and takes focus. Only when all pass does it send the update.
     */
    private void submitForm() {
        if (!validateFirstName()) {
            return;
        }
        if (!validateLastName()) {
            return;
        }
        if (!validateDOB()) {
            return;
        }
        if (!validateblood()) {
            return;
        }

        if (!validateHeight()) {
            return;
        }
        if (!validateWeight()) {
            return;
        }
        if (!validateContact()) {
            return;
        }
        if (!validatemiddlename()) {
            return;
        }

        updatedetails();
    }

    /**
     * Each validator trims the text, so "   " counts as empty. On empty it sets the error on the
     * matching layout, focuses the field and returns false.
     */
    private boolean validateblood() {
            if (etBloodGroup.getText().toString().trim().isEmpty()) {
                layoutblood.setError(getString(R.string.error_blood));
                etBloodGroup.requestFocus();
                return false;
            }
        return true;
        }
    /**
     * Same rule for the middle name, which submitForm checks last.
     */
    private boolean validatemiddlename() {
        if (etMiddleName.getText().toString().trim().isEmpty()) {
            layoutMn.setError(getString(R.string.error_mn));
            etMiddleName.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * Same rule for the first name, the first check in submitForm.
     */
    private boolean validateFirstName() {
        if (etFirstName.getText().toString().trim().isEmpty()) {
            layoutFn.setError(getString(R.string.error_fn));
            etFirstName.requestFocus();
            return false;
        }

        return true;
    }
    private boolean validateLastName() {
        if (etLastName.getText().toString().trim().isEmpty()) {
            layoutLn.setError(getString(R.string.error_ln));
            etLastName.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * Only checks that the DOB text is non-empty; the format is not parsed.
     */
    private boolean validateDOB() {
        if (etDOB.getText().toString().trim().isEmpty()) {
            layoutDob.setError(getString(R.string.error_dob));
            etDOB.requestFocus();
            return false;
        }

        return true;
    }

    private boolean validateHeight() {
        if (etHeight.getText().toString().trim().isEmpty()) {
            layoutHeight.setError(getString(R.string.error_height));
            etHeight.requestFocus();
            return false;
        }
        return true;
    }

    private boolean validateWeight() {
        if (etWeight.getText().toString().trim().isEmpty()) {
            layoutWeight.setError(getString(R.string.error_weight));
            etWeight.requestFocus();
            return false;
        }

        return true;
    }
    private boolean validateContact() {
        if (etContactNumber.getText().toString().trim().isEmpty()) {
            layoutContactNo.setError(getString(R.string.error_contact));
            etContactNumber.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Sends a PUT with a minimal profile, empty contact, disease, allergy and ailment lists, and
     * an empty health profile. Gender is fixed to "Male" and status to true, and DOB is sent as
     * displayed, without a time part. Responses are only logged, and no progress dialog is used.
     */
    public void updateUserProfile() {
        JSONArray contactList = new JSONArray();
        JSONArray memberAilmentList = new JSONArray();
        JSONArray memberAlergyList = new JSONArray();
        JSONArray memberDiseaseList = new JSONArray();
        JSONObject memberHealthProfile = new JSONObject();
        JSONObject memberProfile = new JSONObject();
        // Float.parseFloat turns "170.5" into 170.5f. On empty or non-numeric text it throws
        // NumberFormatException, which is outside the try below.
        float  height =Float.parseFloat(etHeight.getText().toString());
        float weight =Float.parseFloat(etWeight.getText().toString());
        try {
            memberProfile.put("dateOfBirth", etDOB.getText().toString());
            memberProfile.put("emergencyContact", etContactNumber.getText().toString());
            memberProfile.put("firstName", etFirstName.getText().toString());
            memberProfile.put("gender", "Male");
            memberProfile.put("lastName", etLastName.getText().toString());
            memberProfile.put("status", true);
            memberProfile.put("userId", userId);
            memberProfile.put("weight", weight);
            memberProfile.put("height", height);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("memberProfile", memberProfile);
            mainObj.put("contactList", contactList);
            mainObj.put("memberDiseaseList", memberDiseaseList);
            mainObj.put("memberAlergyList",memberAlergyList);
            mainObj.put("memberAilmentList", memberAilmentList);
            mainObj.put("memberHealthProfile", memberHealthProfile);
            Log.d("casey send","update sent");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        // Uses the token-aware PUT request type with the same update endpoint that updatedetails
        // posts to.
        VolleyPutReqToken update_user = new VolleyPutReqToken(this, "https://health-portal.example/api/member/profile/update", mainObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("casey resp","profile updated");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("casey error",error.toString());

            }
        });
        AppController.getInstance().addToRequestQueue(update_user);
    }

}
