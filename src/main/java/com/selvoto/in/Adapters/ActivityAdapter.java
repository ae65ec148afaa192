package com.selvoto.in.Adapters;

import android.content.Context;

import com.selvoto.in.R;

/**
 * The member's recent activity on the dashboard, one row per entry of R.array.activity_rows.
 */
public class ActivityAdapter extends TextRowsAdapter {
    public ActivityAdapter(Context context) {
        super(context, R.array.activity_rows);
    }
}
