package com.selvoto.in.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.in.R;

/**
 * The member's recent activity on the dashboard, one row per entry of R.array.activity_rows.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {
    private final String[] rows;

    public ActivityAdapter(Context context) {
        this.rows = context.getResources().getStringArray(R.array.activity_rows);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(rows[position]);
    }

    @Override
    public int getItemCount() {
        return rows.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.activity_text);
        }
    }
}
