/*
 * Shows subscription plan and billing-period choices, then sends the user to payment, either
 * through a web view or through a pay-by-cash one-time-password step. When the screen is created
 * it fetches the fixed plans and keeps the id and URL of the entry named BASIC in planid and
 * requesturl; the continue button forwards those to WebViewActivity. Tapping plan and period tiles
 * writes the shared fields finalamount, planname, months and rateofinterest, which getCustomplan
 * later reads to price a custom plan. The agent checkbox swaps the continue button for a
 * pay-by-cash panel, whose button requests an OTP for the agent code and then opens
 * PayByCashOTPActivity. Each request goes through the AppController queue with the same JSON and
 * bearer-token headers.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvoto.in.R;
import com.selvoto.in.serverrequests.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanActivity extends BaseActivity {
    /**
     * continuebtn and continues are both bound to the view with id btcontinue, so they refer to
     * the same button.
     */
    Button continuebtn,paybycashbtn,continues,monthplanbtn;
    TextView amounttv,basictv1,basictv2,basictv3,premiumtv1,premiumtv2,premiumtv3,advancetv1,
            advancetv2,advancetv3,twelvetv1,twelvetv2,sixtv1,sixtv2,threetv1,threetv2,tvoffer;
    /**
     * finalamount is the monthly price set by a plan tile and stays 0 until one is tapped; months
     * and rateofinterest are set as a pair by the period tiles and the one-month button, and
     * getCustomplan reads all three.
     */
    int finalamount,months,rateofinterest;
    /**
     * requesturl and planid are filled asynchronously by getfixedplans from the BASIC entry and
     * are null until that response arrives; planname is set by a plan tile and matched against the
     * "name" field of custom plans.
     */
    String requesturl,planname,planid;
    LinearLayout basicplanlinear,twelvelayout,sixlayout,advancedplan,premiumplan,threelayout,paybycashlayout;
    CheckBox agentcb;
    EditText etpaybycashcode,etpaybycashtext;
    private static final int REQUEST_CODE = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        paybycashbtn = (Button) findViewById(R.id.btpayby_cash);
        etpaybycashcode = (EditText) findViewById(R.id.etagent_code);
        etpaybycashtext = (EditText) findViewById(R.id.et_paybycash);
        paybycashlayout = (LinearLayout) findViewById(R.id.paybycash_layout);
        tvoffer=(TextView)findViewById(R.id.tvoffer);
        // Html.fromHtml turns the font tag into a colored span, so only the leading word takes the
        // color and the rest keeps the view's default style.
        tvoffer.setText(Html.fromHtml("<font color='#1B3666'>Now  </font>  @ 99 / 3 Months"));
        agentcb = (CheckBox) findViewById(R.id.agent_checkbox);
        amounttv = (TextView) findViewById(R.id.totalamountv);
        continuebtn = (Button) findViewById(R.id.btcontinue);
        basicplanlinear = (LinearLayout) findViewById(R.id.basicplan_linearlayout);
        continues = (Button) findViewById(R.id.btcontinue);
        premiumplan = (LinearLayout) findViewById(R.id.premiumlayout);
        advancedplan = (LinearLayout) findViewById(R.id.advancedlayout);
        basictv1 = (TextView) findViewById(R.id.basic_tv1);
        basictv2 =(TextView)findViewById(R.id.basic_tv2);
        basictv3 = (TextView)findViewById(R.id.basic_tv3);
        premiumtv1 = (TextView) findViewById(R.id.premium_tv1);
        premiumtv2 = (TextView) findViewById(R.id.premium_tv2);
        premiumtv3 = (TextView) findViewById(R.id.premium_tv3);
        advancetv1 = (TextView) findViewById(R.id.advance_tv1);
        advancetv2 = (TextView) findViewById(R.id.advance_tv2);
        advancetv3 = (TextView) findViewById(R.id.advance_tv3);
        twelvelayout = (LinearLayout) findViewById(R.id.peroid_twelevelayout);
        sixlayout = (LinearLayout) findViewById(R.id.period_sixlayout);
        threelayout = (LinearLayout) findViewById(R.id.period_threelayout);
        twelvetv1 = (TextView) findViewById(R.id.twelve_tv1);
        twelvetv2 = (TextView) findViewById(R.id.twelve_tv2);
        sixtv1 = (TextView) findViewById(R.id.six_tv1);
        sixtv2 = (TextView) findViewById(R.id.six_tv2);
        threetv1 = (TextView) findViewById(R.id.threetv1);
        threetv2 = (TextView) findViewById(R.id.threetv2);
        monthplanbtn = (Button)findViewById(R.id.onemonth_btn);
        // These defaults are the same pair the three-month tile sets, so pricing starts as a
        // three-month period with a rate of 10 before any tile is tapped.
        months = 3;
        rateofinterest = 10;
        // The fetch runs asynchronously; planid and requesturl are set only when its response
        // arrives, so taps made earlier see null values.
        getfixedplans();

        paybycashbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent code is checked before the payment text, so an empty code is reported
                // first; a request is sent only when both fields are non-empty.
                if (etpaybycashcode.getText().length()>0){
                    if (etpaybycashtext.getText().length()>0){
                        getcashback();
                    }
                    else {
                        Toast.makeText(getBaseContext(),"Please enter PayByCahBack.",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getBaseContext(),"Please enter agent code.",Toast.LENGTH_SHORT).show();

                }

            }
        });
        // Forwards the BASIC plan's URL and id as intent extras; if this button is tapped before
        // the fixed-plan response has arrived, both extras are null.
        continuebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                intent.putExtra("requested_url", requesturl);
                intent.putExtra("planid",planid);
                startActivity(intent);

            }
        });
        // Keeps the two payment paths mutually exclusive: when checked, only the pay-by-cash panel
        // is visible, and when unchecked, only the continue button is.
        agentcb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agentcb.isChecked()){
                    continuebtn.setVisibility(View.GONE);
                    paybycashlayout.setVisibility(View.VISIBLE);
                }
                else {
                    paybycashlayout.setVisibility(View.GONE);
                    continuebtn.setVisibility(View.VISIBLE);
                }

            }
        });

        // Selects a one-month period with a rate of 0, styles this button as selected and resets
        // the three period tiles to the deselected style.
        monthplanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                months = 1;
                rateofinterest = 0;
                monthplanbtn.setBackground(getResources().getDrawable(R.drawable.shape_selectplan));
                monthplanbtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                threelayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                threetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                threetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                twelvelayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                twelvetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                twelvetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                sixlayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                sixtv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                sixtv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
            }
        });
        // Selects three months at a rate of 10; each period handler styles its own tile as
        // selected and the other two tiles as deselected, so exactly one of these tiles looks
        // chosen.
        threelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                months = 3;
                rateofinterest = 10;
                threelayout.setBackground(getResources().getDrawable(R.drawable.shape_selectplan));
                threetv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                threetv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                twelvelayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                twelvetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                twelvetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                sixlayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                sixtv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                sixtv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
            }
        });
        // Selects six months at a rate of 12, the pair getCustomplan multiplies and divides by.
        sixlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                months = 6;
                rateofinterest = 12;
                sixlayout.setBackground(getResources().getDrawable(R.drawable.shape_selectplan));
                sixtv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                sixtv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                twelvelayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                twelvetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                twelvetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                threelayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                threetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                threetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
            }
        });
        // Selects twelve months at a rate of 15; with a price of 99 this gives 1188 minus 79.2, or
        // 1108.8, in getCustomplan.
        twelvelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                months = 12;
                rateofinterest = 15;
                twelvelayout.setBackground(getResources().getDrawable(R.drawable.shape_selectplan));
                twelvetv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                twelvetv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                sixlayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                sixtv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                sixtv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                threelayout.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                threetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                threetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
            }
        });

        // Each plan tile sets a monthly price and the name used to find the matching custom plan,
        // then restyles all three plan tiles so only the tapped one looks selected.
        advancedplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalamount = 199;
                planname = "ADVANCED";
                advancedplan.setBackground(getResources().getDrawable(R.drawable.shape_selectplan));
                advancetv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                advancetv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                advancetv3.setTextColor(getResources().getColor(R.color.colorPrimary));
                premiumplan.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                premiumtv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                premiumtv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                premiumtv3.setTextColor(getResources().getColor(R.color.holo_green_dark));
                basicplanlinear.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                basictv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                basictv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                basictv3.setTextColor(getResources().getColor(R.color.holo_green_dark));
            }
        });
        // Premium sets 499 per month; with the default three months and rate 10 the custom price
        // is 1497 minus 149.7, or 1347.3.
        premiumplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalamount = 499;
                planname = "PREMIUM";
                premiumplan.setBackground(getResources().getDrawable(R.drawable.shape_selectplan));
                premiumtv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                premiumtv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                premiumtv3.setTextColor(getResources().getColor(R.color.colorPrimary));
                basicplanlinear.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                basictv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                basictv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                basictv3.setTextColor(getResources().getColor(R.color.holo_green_dark));
                advancedplan.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                advancetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                advancetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                advancetv3.setTextColor(getResources().getColor(R.color.holo_green_dark));
            }
        });
        // Basic sets 99 per month and the name "BASIC", the same name getfixedplans looks for in
        // the fixed plan list.
        basicplanlinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalamount = 99;
                planname = "BASIC";
                basicplanlinear.setBackground(getResources().getDrawable(R.drawable.shape_selectplan));
                basictv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                basictv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                basictv3.setTextColor(getResources().getColor(R.color.colorPrimary));
                advancedplan.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                advancetv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                advancetv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                advancetv3.setTextColor(getResources().getColor(R.color.holo_green_dark));
                premiumplan.setBackground(getResources().getDrawable(R.drawable.shape_plandeselect));
                premiumtv1.setTextColor(getResources().getColor(R.color.holo_green_dark));
                premiumtv2.setTextColor(getResources().getColor(R.color.holo_green_dark));
                premiumtv3.setTextColor(getResources().getColor(R.color.holo_green_dark));
            }
        });
    }
    /**
     * Shows a progress dialog and asks the server to send an OTP for the entered agent code; both
     * listeners dismiss the dialog. On success it opens PayByCashOTPActivity and passes the plan
     * id, the typed payment text, the agent code and the plan URL along with it. Only the agent
     * code goes to the server here; the payment text travels as an extra.
     */
    private void getcashback(){
        showProgressDialog();
        // Uri.encode escapes the agent code so characters such as spaces or ampersands cannot
        // break the query string.
        StringRequest request = new StringRequest(Request.Method.GET, "https://healthplans.example/api/user-subscription/send-otp?payByCashCode="+Uri.encode(etpaybycashcode.getText().toString()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not read; reaching this listener is enough to move
                        // on to the OTP screen.
                        dismissDialog();
                        Log.v("planactivity", "");
                        Intent intent = new Intent(getBaseContext(),PayByCashOTPActivity.class);
                        intent.putExtra("planid",planid);
                        intent.putExtra("paymentid",etpaybycashtext.getText().toString());
                        intent.putExtra("cashcode",etpaybycashcode.getText().toString());
                        intent.putExtra("requesturl",requesturl);
                        startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors without a network response, such as a timeout or no connection,
                        // are logged only; when the server returned a body, its "message" field is
                        // shown as a toast.
                        Log.d("planactivity", "error => " + error.toString());
                        dismissDialog();
                        NetworkResponse response = error.networkResponse;
                        // networkResponse and its data are null when no HTTP response came back,
                        // so both are checked before the body is decoded.
                        if (response != null && response.data != null) {
                            int errorCode = response.statusCode;
                            if (errorCode != 200) {
                                // The body is decoded with the platform default charset and must
                                // be a JSON object with a "message" string; anything else ends in
                                // the JSONException branch and only a log line.
                                String json = new String(response.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String trimmedString = jsonObject.getString("message");
                                    Log.d("Error", trimmedString);
                                    Toast.makeText(getBaseContext(),trimmedString,Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("Errorer", "error");
                                }
                            }
                        }
                    }
                }) {
            // getHeaders is called when the request is sent, so the bearer token is read from
            // AppController at that moment rather than when the request object is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With","XMLHttpRequest");
                headers.put("Accept","application/json");
                headers.put("Authorization","Bearer "+AppController.getInstance().loginToken);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Fetches the custom plan list, finds each entry whose name equals planname and prices it from
     * the current selection. For each match it shows the total, appends the user's name, email and
     * amount to the plan URL as query parameters and opens WebViewActivity with the result.
     */
    private void getCustomplan(){
        StringRequest request = new StringRequest(Request.Method.GET, "https://healthplans.example/api/user-subscription/plans?type=CUSTOM",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("planactivity", response);
                        try {
                            // The response must be a top-level JSON array of objects with "name"
                            // and "url" strings; a parse failure stops the loop and is only
                            // printed.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("name");
                                // planname is null until a plan tile is tapped, and equals(null)
                                // is false, so nothing matches then; if several entries share the
                                // name, each one starts its own activity.
                                if (name.equals(planname)){
                                    String url = jsonObject.getString("url");
                                    // Total minus a discount of amount / rateofinterest
                                    int amount = (finalamount)*(months);
                                    // Parsing the String form of the ints gives the same float as
                                    // a direct cast, so this is plain float division.
                                    float rateofamount = Float.parseFloat(String.valueOf(amount))/Float.parseFloat(String.valueOf(rateofinterest));
                                    Float fullamount = Float.parseFloat(String.valueOf(amount))-rateofamount;
                                    Log.v("planactivity","rate of interest:"+fullamount);
                                    amounttv.setText("Total Amount to Pay "+fullamount);
                                    // The name and email are URL-encoded, while the amount is
                                    // appended as the Float's own text, so 1094.5 appears as
                                    // "1094.5".
                                    url = url+"?embed=form"+"&data_name="+ Uri.encode(AppController.getInstance().getFirstname())+
                                            "&data_email="+Uri.encode(AppController.getInstance().getEmail())+
                                            "&data_amount="+fullamount;
                                    Log.v("planactivity","final url"+url);
                                    Intent intent = new Intent(getBaseContext(),WebViewActivity.class);
                                    intent.putExtra("requested_url",url);
                                    startActivity(intent);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error handling as getcashback, without a dialog to dismiss, since
                        // this request does not show one.
                        Log.d("planactivity", "error => " + error.toString());
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            int errorCode = response.statusCode;
                            if (errorCode != 200) {
                                String json = new String(response.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String trimmedString = jsonObject.getString("message");
                                    Log.d("Error", trimmedString);
                                    Toast.makeText(getBaseContext(),trimmedString,Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("Errorer", "error");
                                }
                            }
                        }
                    }
                }) {
            // Same header set as the other two requests, including the bearer token read at send
            // time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With","XMLHttpRequest");
                headers.put("Accept","application/json");
                headers.put("Authorization","Bearer "+AppController.getInstance().loginToken);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Fetches the fixed plans and keeps the id and URL of the entry named BASIC for the continue
     * and pay-by-cash paths. If several entries are named BASIC, the last one wins; if none is,
     * planid and requesturl stay null.
     */
    private void getfixedplans(){
        StringRequest request = new StringRequest(Request.Method.GET, "https://healthplans.example/api/user-subscription/plans?type=FIXED",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("planactivity", response);
                        try {
                            // Entries missing "name", or a BASIC entry missing "id" or "url",
                            // throw JSONException; any values already stored stay in place.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("name");
                                if (name.equals("BASIC")) {
                                    planid = jsonObject.getString("id");
                                    requesturl = jsonObject.getString("url");
                                }



                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are logged; only a server reply with a JSON "message" reaches
                        // the user as a toast, so planid and requesturl keep their earlier values.
                        Log.d("planactivity", "error => " + error.toString());
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            int errorCode = response.statusCode;
                            if (errorCode != 200) {
                                String json = new String(response.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String trimmedString = jsonObject.getString("message");
                                    Log.d("Error", trimmedString);
                                    Toast.makeText(getBaseContext(),trimmedString,Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("Errorer", "error");
                                }
                            }
                        }
                    }
                }) {
            // Same header set as the other requests, sent with the fixed-plan fetch.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "Apache-HttpClient/UNA");
                headers.put("X-Requested-With","XMLHttpRequest");
                headers.put("Accept","application/json");
                headers.put("Authorization","Bearer "+AppController.getInstance().loginToken);
                return headers;
            }
        };
        // Queuing returns at once; the listeners above run later, after the response or error
        // arrives.
        AppController.getInstance().addToRequestQueue(request);
    }
}
