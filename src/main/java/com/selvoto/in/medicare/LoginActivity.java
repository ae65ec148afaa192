/*
 * Checks the sign-in form, posts the credentials and, on success, sends a second request for the
 * member profile before leaving the screen. login stores the token, user id and email in
 * AppController first, then calls getUserProfile. One progress dialog covers both requests: it
 * opens in login and closes only on the profile reply or in the error listener of either call.
 * Errors are reported through showError and leave the user on this screen to retry.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selvoto.in.R;
import com.selvoto.in.serverrequests.BaseActivity;
import com.selvoto.in.serverrequests.VolleyGetRequestToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. Signs in with a mobile number or email and password, keeps the token, user
 * id and email in AppController, caches the profile and opens MainActivity.
 */
public class LoginActivity extends BaseActivity {
    EditText etUserName, etPassword;
    Button btnSignIn;
    TextView tvForgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUserName = (EditText) findViewById(R.id.login_username);
        etPassword = (EditText) findViewById(R.id.login_password);
        btnSignIn = (Button) findViewById(R.id.login_submit);
        tvForgot = (TextView) findViewById(R.id.login_forgot);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is flagged on the field and no request is sent.
                if (etUserName.getText().toString().isEmpty()) {
                    etUserName.setError(getResources().getString(R.string.error_username));
                } else if (etPassword.getText().toString().isEmpty()) {
                    etPassword.setError(getResources().getString(R.string.error_password));
                } else {
                    login();
                }
            }
        });
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset screen opens on top, and this screen stays in the back stack.
                startActivity(new Intent(getBaseContext(), ForgotPasswordActivity.class));
            }
        });
    }

    private void login() {
        // The body is {"username": ..., "password": ...}, with the field text sent exactly as
        // typed, untrimmed.
        JSONObject body = new JSONObject();
        try {
            body.put("username", etUserName.getText().toString());
            body.put("password", etPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request is queued. The matching dismiss is in the profile reply or an
        // error listener, not on this request's success path.
        showProgressDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://health-api.example/api/noAuth/users/login", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("devlog", "login: " + response);
                        // optString gives "" for a missing key, so a reply without a token still
                        // moves on to the profile request with an empty token.
                        AppController.getInstance().loginToken = response.optString("token");
                        AppController.getInstance().UserId = response.optString("userId");
                        AppController.getInstance().setEmail(response.optString("email"));
                        // Called only after the three values are stored, so anything that reads
                        // AppController during the profile request sees this login's values.
                        getUserProfile();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The body is JSON, so the header names that type.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // When AppController.server is set, the queue rewrites the host, so this fixed URL may
        // reach another server.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Caches the profile document that the other screens read, then opens MainActivity.
     */
    private void getUserProfile() {
        VolleyGetRequestToken getDetails = new VolleyGetRequestToken(this,
                "https://health-portal.example/api/member/profile/",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissDialog();
                        // Cached before MainActivity starts, since the other screens read the
                        // profile from AppController.
                        AppController.getInstance().setUserProfile(response);
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        // Removes the login screen from the back stack, so Back from MainActivity
                        // does not return here.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showError(error);
            }
        });
        AppController.getInstance().addToRequestQueue(getDetails);
    }
}
