/*
 * Shows the member's health profile: a RecyclerView of chronic ailments with their standard
 * medication, and plain row lists of diseases and allergies. onCreate wires the views and seeds
 * the ailment list with one blank entry so the list is never empty. It then calls getUserProfile,
 * whose Volley callback caches the whole response in AppController and rebuilds the ailment list
 * from memberAilmentList. The add-ailment text appends another blank entry, and the submit button
 * only opens MainActivity without sending any entered data.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvoto.in.Adapters.ChronicAdapter;
import com.selvoto.in.R;
import com.selvoto.in.model.Chronicmodel;
import com.selvoto.in.serverrequests.VolleyGetRequestToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileElignmentActivity extends AppCompatActivity {

    Button btnsubmit;
    private LinearLayout llAlergitics, llDiseases, llChronicAliments;
    RecyclerView chronicrecycle, infectrecycle;
    TextView tvaddailment;
    ChronicAdapter chronicAdapter;
    private static final String TAG = ProfileElignmentActivity.class.getSimpleName();

    /**
     * Backing list for ChronicAdapter; the profile callback replaces it with a new list object and
     * builds a new adapter over it, so adapters built earlier keep pointing at the old list.
     */
    ArrayList<Chronicmodel> chroniclist = new ArrayList<Chronicmodel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_elignment);

        btnsubmit = (Button) findViewById(R.id.btnprofileelign);


        llChronicAliments = (LinearLayout) findViewById(R.id.llChronicAliments);
        llDiseases = (LinearLayout) findViewById(R.id.llDiseases);
        llAlergitics = (LinearLayout) findViewById(R.id.llAlergitics);
        chronicrecycle = (RecyclerView) findViewById(R.id.chronicrecycle);
        infectrecycle = (RecyclerView) findViewById(R.id.infectdiseasrecycle);
        tvaddailment = (TextView) findViewById(R.id.tvaddailment);


        LinearLayoutManager chronilayoutmanager = new LinearLayoutManager(getBaseContext());
        chronicrecycle.setLayoutManager(chronilayoutmanager);

        // One blank ailment row is placed before the request so the screen shows an entry even if
        // the request fails or has not returned yet.
        Chronicmodel chronicmodel = new Chronicmodel();
        chronicmodel.setMedicatioon("");
        chronicmodel.setAilment("");
        chroniclist.add(chronicmodel);

        chronicAdapter = new ChronicAdapter(getBaseContext(), chroniclist);
        chronicrecycle.setAdapter(chronicAdapter);

        LinearLayoutManager infectedlayoutmanager = new LinearLayoutManager(getBaseContext());
        infectrecycle.setLayoutManager(infectedlayoutmanager);

        // Runs asynchronously; results arrive later on the Volley callback, after the blank row is
        // already on screen.
        getUserProfile();


        tvaddailment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Chronicmodel chronicmodel = new Chronicmodel();
                chronicmodel.setMedicatioon("");
                chronicmodel.setAilment("");
                // Inserting at index size() appends, e.g. with 2 rows the new blank one lands at
                // index 2 and the list holds 3. A new adapter is then set over the same list so
                // the extra row is displayed.
                chroniclist.add(chroniclist.size(), chronicmodel);
                chronicAdapter = new ChronicAdapter(getBaseContext(), chroniclist);
                chronicrecycle.setAdapter(chronicAdapter);


            }
        });


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
            }
        });


    }


    /**
     * Issues an authenticated GET through VolleyGetRequestToken and queues it on AppController's
     * shared request queue. A failed request leaves the screen as onCreate set it, with the single
     * blank ailment row.
     */
    public void getUserProfile() {

        VolleyGetRequestToken getDetails = new VolleyGetRequestToken(
                ProfileElignmentActivity.this,
                "https://clinic-portal.example/api/member/profile/",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {



                        Log.d("alex33", "profile loaded");

                        try {
                            // The raw profile JSON is cached app-wide before any parsing, so it is
                            // stored even if a later key lookup throws.
                            AppController.getInstance().setUserProfile(response);

                            // getJSONArray throws if any of the three keys is absent, which jumps
                            // to the catch below and skips all list building, leaving the seeded
                            // blank row.
                            JSONArray AliArray = response.getJSONArray("memberAilmentList");
                            JSONArray DArray = response.getJSONArray("memberDiseaseList");
                            JSONArray AArray = response.getJSONArray("memberAlergyList");

                            Log.d(TAG, "CArray Size::" + AliArray.length());

                            // A non-empty ailment array replaces the list with one model per
                            // entry, read from ailmentName and standardMedication; an empty array
                            // resets it to a single blank row, matching the state onCreate set up.
                            if (AliArray.length() != 0) {
                                chroniclist = new ArrayList<Chronicmodel>();
                                for (int ali = 0; ali < AliArray.length(); ali++) {
                                    Chronicmodel chronicmodel = new Chronicmodel();
                                    chronicmodel.setAilment(AliArray.getJSONObject(ali).getString("ailmentName"));
                                    chronicmodel.setMedicatioon(AliArray.getJSONObject(ali).getString("standardMedication"));
                                    chroniclist.add(chronicmodel);
                                    // The adapter is rebuilt and attached on every pass, so after
                                    // the last pass it holds every entry; e.g. three ailments
                                    // attach adapters of size 1, 2, then 3.
                                    chronicAdapter = new ChronicAdapter(getBaseContext(), chroniclist);
                                    chronicrecycle.setAdapter(chronicAdapter);
                                }
                            } else {
                                chroniclist = new ArrayList<Chronicmodel>();
                                Chronicmodel chronicmodel = new Chronicmodel();
                                chronicmodel.setMedicatioon("");
                                chronicmodel.setAilment("");
                                chroniclist.add(chronicmodel);
                                chronicAdapter = new ChronicAdapter(getBaseContext(), chroniclist);
                                chronicrecycle.setAdapter(chronicAdapter);


                            }


                            // Each disease becomes an inflated row_profile view appended to
                            // llDiseases with addView, so any children already in the container
                            // stay.
                            for (int d = 0; d < DArray.length(); d++) {

                                View child = getLayoutInflater().inflate(R.layout.row_profile, null);
                                TextView tvRowName = (TextView) child.findViewById(R.id.tvRowName);
                                View viewLine = child.findViewById(R.id.viewLine);

                                // The divider line is hidden only on the last row, so n rows show
                                // n-1 separators; e.g. 3 diseases show dividers under the first
                                // two.
                                if (d == DArray.length() - 1) {
                                    viewLine.setVisibility(View.GONE);
                                }

                                tvRowName.setText(DArray.getJSONObject(d).getString("diseaseName"));
                                llDiseases.addView(child);


                            }


                            // Allergies use the same row layout and last-row divider rule, reading
                            // alergyName and appending to llAlergitics.
                            for (int al = 0; al < AArray.length(); al++) {

                                View child = getLayoutInflater().inflate(R.layout.row_profile, null);
                                TextView tvRowName = (TextView) child.findViewById(R.id.tvRowName);
                                View viewLine = child.findViewById(R.id.viewLine);

                                if (al == AArray.length() - 1) {
                                    viewLine.setVisibility(View.GONE);
                                }

                                tvRowName.setText(AArray.getJSONObject(al).getString("alergyName"));

                                llAlergitics.addView(child);


                            }


                        } catch (Exception e) {
                            // Any parse or key error is only printed; rows added to the containers
                            // before the failure stay on screen.
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(getDetails);
    }

}
