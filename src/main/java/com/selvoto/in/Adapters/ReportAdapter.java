/*
 * Binds ReportsData entries to item_report rows, each showing the report's name, creation date and
 * description. The list constructor keeps the caller's list object, so rows follow that list once
 * the adapter is notified. getItemCount reads the list's size on each call.
 */
package com.selvoto.in.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.in.R;
import com.selvoto.in.model.ReportsData;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's reports. The Context constructor gives an empty list until the reports load.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
    /**
     * Either a fresh empty ArrayList or the caller's own list; the caller's list is stored as is,
     * not copied.
     */
    private final List<ReportsData> list;

    public ReportAdapter(Context context) {
        this.list = new ArrayList<>();
    }

    public ReportAdapter(List<ReportsData> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fetched once and read three times. createdOn is shown as the server sent it, with no
        // date formatting.
        ReportsData data = list.get(position);
        holder.name.setText(data.getReportName());
        holder.date.setText(data.getCreatedOn());
        holder.description.setText(data.getDescription());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, date, description;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.report_name);
            date = (TextView) v.findViewById(R.id.report_date);
            description = (TextView) v.findViewById(R.id.report_description);
        }
    }
}
