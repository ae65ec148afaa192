/*
 * Acts as a menu of tappable frames. The transaction frame opens UploadTransactionActivity, while
 * both the submit frame and the offers frame open FlatDiscountActivity. Each listener only starts
 * the next activity, passes no extras, and leaves this screen on the back stack.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.selvoto.in.R;

public class SEcondActivity extends AppCompatActivity {
    FrameLayout offerslayout, frameLayout, transactionlayout, reportslayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        offerslayout = (FrameLayout) findViewById(R.id.Auction_profile);
        frameLayout = (FrameLayout) findViewById(R.id.framesubmit);
        transactionlayout = (FrameLayout) findViewById(R.id.fashion);
        transactionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SEcondActivity.this.getBaseContext(), UploadTransactionActivity.class);
                startActivity(intent);
            }
        });
        // framesubmit and Auction_profile have separate listeners that lead to the same screen, so
        // changing one destination does not change the other.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SEcondActivity.this.getBaseContext(), FlatDiscountActivity.class);
                startActivity(intent);
            }
        });
        offerslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SEcondActivity.this.getBaseContext(), FlatDiscountActivity.class);
                startActivity(intent);
            }
        });
    }
}
