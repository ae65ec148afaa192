/*
 * Volley POST request that sends an HttpEntity, such as a multipart body, as its payload and hands
 * the reply text to a listener. Volley gets the bearer header from getHeaders, the content type
 * from the entity, and the body bytes by writing the entity into memory. The reply is decoded with
 * the charset from its headers and delivered through deliverResponse.
 */
package com.selvoto.in.serverrequests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selvoto.in.medicare.AppController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * POST of a multipart entity with the member's bearer token; the reply is passed on as text.
 */
public class CustomMultipartRequest extends Request<String> {
    private final Response.Listener<String> mListener;
    private final HttpEntity mEntity;

    public CustomMultipartRequest(String url, Response.ErrorListener errorListener,
                                  Response.Listener<String> listener, HttpEntity entity) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mEntity = entity;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The token is read from AppController whenever Volley builds the headers, so the value
        // current at send time is used.
        headers.put("Authorization", "Bearer " + AppController.getInstance().loginToken);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The entity's content type, which for a multipart body includes its boundary.
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body is written into memory first; with AndroidMultiPartEntity, progress
        // therefore counts bytes copied into this buffer.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        // If writeTo fails, this returns only the bytes written before the failure.
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the reply's Content-Type header and falls back to the
            // platform default if that charset is not supported.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
