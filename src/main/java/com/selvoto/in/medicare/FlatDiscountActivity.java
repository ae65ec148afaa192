/*
 * Shows the flat discount screen and makes two of its frames act as buttons: the frame with id
 * fashion opens the transaction upload screen and the frame with id watch opens the bill upload
 * screen. Neither click passes extras, so each target starts without data from this screen.
 */
package com.selvoto.in.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.selvoto.in.R;

public class FlatDiscountActivity extends AppCompatActivity {
    FrameLayout offerslayout;
    FrameLayout reportslayout;
    FrameLayout transactionlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_discount);
        reportslayout = (FrameLayout) findViewById(R.id.watch);
        // The field named transactionlayout is bound to the fashion frame, while offerslayout
        // stays unbound in this class.
        transactionlayout = (FrameLayout) findViewById(R.id.fashion);
        transactionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlatDiscountActivity.this.getBaseContext(),
                        UploadTransactionActivity.class);
                startActivity(intent);

            }
        });
        // This opens the same bill upload screen as the watch frame on the confirm-bill screen.
        reportslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlatDiscountActivity.this.getBaseContext(),
                        UploadbillActivity.class);
                startActivity(intent);
            }
        });
    }
}
