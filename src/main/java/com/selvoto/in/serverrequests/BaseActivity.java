package com.selvoto.in.serverrequests;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import com.selvoto.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity base with the progress dialog that the request screens show while they wait.
 */
public class BaseActivity extends AppCompatActivity {
    ProgressDialog pd;

    public void showProgressDialog() {
        pd = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pd.show();
        pd.setCancelable(false);
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismissDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Shows the "message" of an HTTP error reply with a JSON body; anything else is only logged.
     */
    public void showError(VolleyError error) {
        Log.d("devlog", "error => " + error.toString());
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null && response.statusCode != 200) {
            String json = new String(response.data);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String trimmedString = jsonObject.getString("message");
                Log.d("Error", trimmedString);
                Toast.makeText(getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Errorer", "error");
            }
        }
    }
}
