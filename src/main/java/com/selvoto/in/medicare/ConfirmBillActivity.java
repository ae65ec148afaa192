/*
 * Shows the confirm-bill screen and makes two of its frames act as buttons: the frame with id
 * watch opens the bill upload screen and the frame with id Auction_profile opens the flat discount
 * screen. The transactionlayout field is declared but never bound or given a listener here.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.selvoto.in.R;

public class ConfirmBillActivity extends AppCompatActivity {
    FrameLayout reportslayout;
    FrameLayout offerslayout;
    FrameLayout transactionlayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bill);
        // The frames are looked up after setContentView, since findViewById only finds views in
        // the layout that is already set.
        reportslayout = (FrameLayout) findViewById(R.id.watch);
        offerslayout = (FrameLayout) findViewById(R.id.Auction_profile);
        reportslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity is called on this activity, so the new screen sits on top of it
                // and Back returns here.
                Intent intent = new Intent(ConfirmBillActivity.this.getBaseContext(),
                        UploadbillActivity.class);
                startActivity(intent);
            }
        });
        offerslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmBillActivity.this.getBaseContext(),
                        FlatDiscountActivity.class);
                startActivity(intent);
            }
        });
    }
}
