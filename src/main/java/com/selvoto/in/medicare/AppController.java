package com.selvoto.in.medicare;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The application object. It holds the one Volley queue, the login token and ids, and the cached
 * profile document of GET /api/member/profile/.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Base such as "http://127.0.0.1:8080" that replaces the scheme and host (and port) of every
     * request, keeping its path and query. Null (the default) leaves the URLs as the code writes
     * them. Read from the system property medicare.server; tests may also set it.
     */
    public static String server = System.getProperty("medicare.server");

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    /** Set at login; every member call sends "Bearer " + loginToken. */
    public String loginToken;
    /** The user id returned at login. */
    public String UserId;
    private String email;
    private JSONObject userProfile = new JSONObject();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Returns url with its scheme and host replaced by {@link #server}, or url unchanged when no
     * server is set.
     */
    public static String rewrite(String url) {
        if (server == null || server.isEmpty() || url == null || !url.contains("://")) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(end);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl);
                }
            }));
        }
        req.setTag(TAG);
        mRequestQueue.add(req);
    }

    /** The whole profile document last fetched or returned by an update. */
    public JSONObject getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(JSONObject userProfile) {
        this.userProfile = userProfile;
    }

    /** memberProfile.id of the cached profile. */
    public String getProfileId() {
        return memberProfileValue("id");
    }

    /** memberProfile.userId of the cached profile. */
    public String getProfileUserId() {
        return memberProfileValue("userId");
    }

    /** memberProfile.firstName of the cached profile. */
    public String getFirstname() {
        return memberProfileValue("firstName");
    }

    /** The email returned at login. */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String memberProfileValue(String key) {
        JSONObject memberProfile = userProfile.optJSONObject("memberProfile");
        return memberProfile == null ? "" : memberProfile.optString(key);
    }
}
