package com.selvoto.in.Adapters;

import android.content.Context;

import com.selvoto.in.R;

/**
 * Dashboard notifications, one row per entry of R.array.notification_rows.
 */
public class NotificationAdapter extends TextRowsAdapter {
    public NotificationAdapter(Context context) {
        super(context, R.array.notification_rows);
    }
}
