/*
 * First step of the password reset. The user enters a mobile number or email. Submit asks the
 * server to send a reset code, and any successful reply opens ForgotOtpValidationActivity with the
 * typed text in the "user" extra. forgotPassword is a separate request to a username-based reset
 * endpoint that only shows a toast. Failure replies in both requests are shown from their JSON
 * "message" field.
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
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvoto.in.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    Button btnSubmit;
    EditText etUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        etUserName = (EditText) findViewById(R.id.username);
        btnSubmit = (Button) findViewById(R.id.submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows an inline error and sends nothing. Any non-empty text, even
                // spaces, is sent.
                if (ForgotPasswordActivity.this.etUserName.getText().toString().isEmpty()) {
                    ForgotPasswordActivity.this.etUserName.setError(ForgotPasswordActivity.this.getResources().getString(R.string.error_username));
                } else {
                    ForgotPasswordActivity.this.resendotptv();
                }
            }
        });

    }

    /**
     * This uses the same resend endpoint as the OTP screen's method of the same name, so the code
     * sent here is the one that screen later validates.
     */
    public void resendotptv() {
        StringRequest sr = new StringRequest(Request.Method.GET,
                "https://health-api.example/api/noAuth/users/resend-forgot-password-otp?mobileOrEmail=" + Uri.encode(etUserName.getText().toString()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("devlog", "resend otp: " + response);
                        // Any successful reply moves on, whatever its body holds. The identifier
                        // is read from the field again at that moment, so a change made during the
                        // request is what the next screen receives.
                        Intent intent = new Intent(ForgotPasswordActivity.this.getBaseContext(),
                                ForgotOtpValidationActivity.class);
                        intent.putExtra("user", etUserName.getText().toString());
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing network response, such as a timeout, shows nothing. A body that is not
                // JSON with "message" is only logged.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null && response.statusCode != 200) {
                    String json = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String trimmedString = jsonObject.getString("message");
                        Log.d("Error", trimmedString);
                        Toast.makeText(ForgotPasswordActivity.this.getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Errorer", "error");

                    }
                }
            }
        });
        AppController.getInstance().addToRequestQueue(sr);
    }


    /**
     * Requests a reset by username with the account type fixed to MEMBER. Success shows a toast
     * asking the user to check their email and logs the body, with no change of screen.
     */
    public void forgotPassword() {
        StringRequest sr = new StringRequest(Request.Method.GET,
                "https://health-api.example/api/noAuth/users/forgot-password?username=" + Uri.encode(etUserName.getText().toString()) + "&type=MEMBER",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(ForgotPasswordActivity.this, "Success ! Please check you Email", Toast.LENGTH_LONG).show();
                        Log.v("devlog", "forgot: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Failures are handled the same way as in resendotptv: the server's "message" is
                // shown only when a non-200 response with a body came back.
                if (response != null && response.data != null && response.statusCode != 200) {
                    String json = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String trimmedString = jsonObject.getString("message");
                        Log.d("Error", trimmedString);
                        Toast.makeText(ForgotPasswordActivity.this.getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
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
