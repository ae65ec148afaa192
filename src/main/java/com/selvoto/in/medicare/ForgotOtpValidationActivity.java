/*
 * Second step of the password reset. It reads the account identifier from the "user" extra and
 * asks the user for the code sent to them. Submit checks the code against the server. Resend asks
 * the server to send a new code for the same identifier. Both requests go on the app-wide Volley
 * queue, and their callbacks run later. A successful check opens ResetPasswordActivity with the
 * code and the returned id. Any failure reply that carries a "message" field is shown as a toast.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvoto.in.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotOtpValidationActivity extends AppCompatActivity {
    String username;
    Button submit;
    TextView resendotp;
    EditText edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_otp_validation);
        edt = (EditText) findViewById(R.id.forgot_otp_value);
        resendotp = (TextView) findViewById(R.id.forgot_resend_otp);
        submit = (Button) findViewById(R.id.forgot_btnotpenroll);
        // username is set only when the launching intent has a "user" extra, as
        // ForgotPasswordActivity supplies. Otherwise it stays null, and both requests below still
        // read it.
        if (getIntent().hasExtra("user")) {
            username = getIntent().getExtras().getString("user");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is rejected. A code of only spaces passes this check
                // and is sent to the server.
                if (ForgotOtpValidationActivity.this.edt.getText().toString().isEmpty()) {
                    ForgotOtpValidationActivity.this.edt.setError(ForgotOtpValidationActivity.this.getResources().getString(R.string.enter_otp));
                } else {
                    validateotp();
                }
            }
        });
        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendotptv();
            }
        });

    }

    private void validateotp() {
        StringRequest sr = new StringRequest(Request.Method.GET,
                "https://health-api.example/api/noAuth/users/validate-forgot-password-otp?mobileOrEmail=" +
                        Uri.encode(username) + "&otp=" + Uri.encode(edt.getText().toString()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("devlog", "validateotp : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is decided by whether the body has an "id" key, not by the
                            // reply alone. A reply without "id" leaves the user on this screen
                            // with no message.
                            if (jsonObject.has("id")) {
                                Intent intent = new Intent(ForgotOtpValidationActivity.this, ResetPasswordActivity.class);
                                // The code is read from the field again when the reply arrives, so
                                // an edit made while the request was in flight is what gets passed
                                // on.
                                intent.putExtra("otp", edt.getText().toString());
                                intent.putExtra("id", jsonObject.getString("id"));
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no reply came back, for example on a timeout or no
                // connection. In that case nothing is shown to the user.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null && response.statusCode != 200) {
                    // The body must be JSON with a "message" string. Otherwise the failure is only
                    // logged.
                    String json = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String trimmedString = jsonObject.getString("message");
                        Log.d("Error", trimmedString);
                        Toast.makeText(ForgotOtpValidationActivity.this.getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Errorer", "error");

                    }
                }
            }
        });
        // Queuing the request starts it, and this method returns before any reply arrives.
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Asks the server to send a fresh code to the same identifier. A successful reply is only
     * logged, so the user gets no confirmation on screen.
     */
    public void resendotptv() {
        StringRequest sr = new StringRequest(Request.Method.GET,
                "https://health-api.example/api/noAuth/users/resend-forgot-password-otp?mobileOrEmail=" +
                        Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("devlog", "resend otp: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null && response.statusCode != 200) {
                    String json = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String trimmedString = jsonObject.getString("message");
                        Log.d("Error", trimmedString);
                        Toast.makeText(ForgotOtpValidationActivity.this.getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Errorer", "error");

                    }
                }
            }
        });
        AppController.getInstance().addToRequestQueue(sr);
    }

}
