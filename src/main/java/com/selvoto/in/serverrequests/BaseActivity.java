package com.selvoto.in.serverrequests;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.selvoto.in.R;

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
}
