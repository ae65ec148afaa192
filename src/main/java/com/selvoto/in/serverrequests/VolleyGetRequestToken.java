/*
 * JsonObjectRequest that issues a GET with no body and adds a JSON content type and the bearer
 * token from AppController to its headers.
 */
package com.selvoto.in.serverrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selvoto.in.medicare.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * GET of a JSON object with the member's bearer token.
 */
public class VolleyGetRequestToken extends JsonObjectRequest {

    public VolleyGetRequestToken(Context context, String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // The null argument is the request body, so nothing is sent after the headers.
        super(Request.Method.GET, url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The token is read each time headers are built, so a token stored after the request was
        // made is still used.
        headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);
        return headers;
    }
}
