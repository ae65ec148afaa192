/*
 * Presents the transaction upload options: the watch frame opens UploadbillActivity, the offers
 * frame opens FlatDiscountActivity, and the submit button opens ConfirmBillActivity. No data is
 * gathered or passed in the Intents, so each tap only starts the next screen on top of this one.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selvoto.in.R;

public class UploadTransactionActivity extends AppCompatActivity {
    FrameLayout reportslayout, offerslayout, transactionlayout;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_transaction);
        reportslayout = (FrameLayout) findViewById(R.id.watch);
        offerslayout = (FrameLayout) findViewById(R.id.Auction_profile);
        reportslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadTransactionActivity.this.getBaseContext(), UploadbillActivity.class);
                startActivity(intent);
            }
        });
        offerslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadTransactionActivity.this.getBaseContext(), FlatDiscountActivity.class);
                startActivity(intent);
            }
        });
        // If activity_upload_transaction has no btnsubmit view, findViewById returns null and the
        // following setOnClickListener call throws, ending onCreate.
        submit = (Button) findViewById(R.id.btnsubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ConfirmBillActivity.class);
                startActivity(intent);

            }
        });
    }
}
