package com.selvoto.in.Adapters;

import android.content.Context;

import com.selvoto.in.R;

/**
 * Health tips of the dashboard, one row per entry of R.array.education_rows.
 */
public class EducationAdapter extends TextRowsAdapter {
    public EducationAdapter(Context context) {
        super(context, R.array.education_rows);
    }
}
