/*
 * Collects the OTP for a pay-by-cash code and checks it with the server, opening the plan page in
 * WebViewActivity on success. The intent carries three extras, the cash code, the plan id and the
 * page URL, read once in onCreate. Submit and resend both go through send. The two paths differ
 * only in whether a progress dialog is shown and whether success opens the page.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvoto.in.R;
import com.selvoto.in.serverrequests.BaseActivity;
import com.selvoto.in.serverrequests.VolleyGetRequestToken;

import org.json.JSONObject;


/**
 * Pay-by-cash step after PlanActivity sent an OTP for the agent code. A valid OTP opens the plan's
 * page (extra "requesturl") in WebViewActivity.
 */
public class PayByCashOTPActivity extends BaseActivity {
    EditText etOtp;
    Button btnSubmit;
    TextView tvResend;
    String cashcode, planid, requesturl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_cash_otp);
        etOtp = (EditText) findViewById(R.id.paybycash_otp);
        btnSubmit = (Button) findViewById(R.id.paybycash_submit);
        tvResend = (TextView) findViewById(R.id.paybycash_resend);
        // Any of these extras is null if the starting intent omits it. The cash code goes into
        // both OTP URLs.
        cashcode = getIntent().getStringExtra("cashcode");
        planid = getIntent().getStringExtra("planid");
        requesturl = getIntent().getStringExtra("requesturl");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etOtp.getText().toString().isEmpty()) {
                    etOtp.setError(getResources().getString(R.string.enter_otp));
                } else {
                    validateotp();
                }
            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend shows no progress dialog and leaves the typed OTP in place. Its reply
                // is only logged.
                send("https://healthplans.example/api/user-subscription/send-otp?payByCashCode=" + Uri.encode(cashcode), false);
            }
        });
    }

    private void validateotp() {
        showProgressDialog();
        // Uri.encode escapes each query value, so an OTP typed as "12 34" goes out as otp=12%2034.
        send("https://healthplans.example/api/user-subscription/validate-otp?payByCashCode=" + Uri.encode(cashcode)
                + "&otp=" + Uri.encode(etOtp.getText().toString()), true);
    }

    /**
     * Sends a GET with the bearer token. After a validation, success opens the plan page;
     * a resend's reply is only logged.
     */
    private void send(String url, final boolean validate) {
        VolleyGetRequestToken request = new VolleyGetRequestToken(this, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("paybycash", "reply: " + response);
                        // Any reply that reaches this listener counts as valid; no field of the
                        // body is read.
                        if (validate) {
                            dismissDialog();
                            Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                            // Re-keyed from "requesturl" to "requested_url", the key
                            // WebViewActivity reads.
                            intent.putExtra("requested_url", requesturl);
                            intent.putExtra("planid", planid);
                            // This activity is not finished, so Back from the page returns to the
                            // OTP screen.
                            startActivity(intent);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a validation opened the dialog, so only a validation dismisses it.
                        // Both kinds still report the error.
                        if (validate) {
                            dismissDialog();
                        }
                        showError(error);
                    }
                });
        AppController.getInstance().addToRequestQueue(request);
    }
}
