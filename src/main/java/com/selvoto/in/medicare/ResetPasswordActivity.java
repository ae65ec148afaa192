/*
 * Lets a user set a new password after OTP verification. onCreate reads the otp and id extras from
 * the launching Intent, and the submit button checks that both fields are filled and equal before
 * calling resetpassword. That method sends the id, both passwords and the otp as query parameters
 * of a GET request. A success response opens LoginActivity, while an error carrying a body shows
 * the server's message field as a toast.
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

public class ResetPasswordActivity extends AppCompatActivity {
    EditText etpassword,etconfirmpassword;
    Button btnSubmit;
    /**
     * Set only when the launching Intent carries the matching extra; otherwise each stays null.
     */
    String otp,userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        etpassword=(EditText)findViewById(R.id.edtnewpass);
        etconfirmpassword=(EditText)findViewById(R.id.edtconfirmpass);
        btnSubmit=(Button)findViewById(R.id.submit);

        Intent i = getIntent();
        if(i.hasExtra("otp")){
            Bundle b = i.getExtras();
             otp = b.getString("otp");
            Log.v("jordan", "otp received");
        }
        if(i.hasExtra("id")){
            Bundle b = i.getExtras();
            userid = b.getString("id");

        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and only the first problem is reported: empty new password,
                // then empty confirmation, then a mismatch. The comparison uses exact equals, so
                // "abc" and "abc " count as different.
                if (etpassword.getText().toString().isEmpty())
                    etpassword.setError(getResources().getString(R.string.error_password));

                else if (etconfirmpassword.getText().toString().isEmpty())
                    etconfirmpassword.setError(getResources().getString(R.string.error_password));
                else if(!etpassword.getText().toString().equals(etconfirmpassword.getText().toString())){
                  Toast.makeText(getBaseContext(),"passwords are mismatch..",Toast.LENGTH_SHORT).show();}
                    else {
                    resetpassword();
                }
            }
        });
    }

    /**
     * Both password fields are read at call time, after the click handler has confirmed they are
     * non-empty and equal.
     */
    private void resetpassword(){
        // query values are encoded so that characters like '&' or '#' in a password survive
        StringRequest sr = new StringRequest(Request.Method.GET, "https://clinic-portal.example/api/noAuth/users/update-password?id="+Uri.encode(userid)+"&cnfPassword="+Uri.encode(etconfirmpassword.getText().toString())+"&password="+Uri.encode(etpassword.getText().toString())+"&otp="+Uri.encode(otp),new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful response leads to the login screen regardless of its body, which
                // is only logged.
                Log.v("jordan","reset password: "+response);
                Intent i = new Intent(ResetPasswordActivity.this,LoginActivity.class);
                startActivity(i);
            }
        }, new Response.ErrorListener() {  @Override  public void onErrorResponse(VolleyError error) {
            // With no network response, as on a timeout or lost connection, no message is shown to
            // the user.
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // Only non-200 statuses with a body reach the parser; the error body is read as
                // JSON and its message key is shown.
                if (response.statusCode != 200) {
                    String json = new String(response.data);
                    try {
                        JSONObject obj = new JSONObject(json);
                        String trimmedString = obj.getString("message");
                        Log.d("Error", trimmedString);
                        Toast.makeText(getBaseContext(), trimmedString, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Errorer", "error");
                    }
                }
            }
        }  });
        AppController.getInstance().addToRequestQueue(sr);
    }
}
