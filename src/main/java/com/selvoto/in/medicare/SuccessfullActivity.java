/*
 * Shows a confirmation screen whose single button opens FullProfileActivity to continue account
 * setup; the activity is not finished, so pressing back from the next screen returns here.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.selvoto.in.R;

public class SuccessfullActivity extends AppCompatActivity {

    Button btnaccountsetup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successfull);
        btnaccountsetup=(Button)findViewById(R.id.btnaccontsetup);
        btnaccountsetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(),FullProfileActivity.class);
                startActivity(intent);
            }
        });
    }
}
