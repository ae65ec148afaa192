/*
 * Binds Transaction entries to item_transaction rows showing partner, date, amount and points.
 * Like ReportAdapter, it either keeps the caller's list or starts with its own empty one. The row
 * count is read from the list on each call.
 */
package com.selvoto.in.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.in.R;
import com.selvoto.in.model.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's transactions. The Context constructor gives an empty list until they load.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private final List<Transaction> list;

    public TransactionAdapter(Context context) {
        this.list = new ArrayList<>();
    }

    public TransactionAdapter(List<Transaction> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // One lookup per bind; all four fields of the row come from this entry.
        Transaction transaction = list.get(position);
        holder.partner.setText(transaction.getPartnerName());
        holder.date.setText(transaction.getCreatedOn());
        // The double is appended with Java's default formatting, so 250 shows as "Amount: 250.0"
        // and 99.5 as "Amount: 99.5".
        holder.amount.setText("Amount: " + transaction.getAmount());
        // Points are an int, so 120 shows as "120 Pts".
        holder.points.setText(transaction.getPoints() + " Pts");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView partner, date, amount, points;

        ViewHolder(View v) {
            super(v);
            partner = (TextView) v.findViewById(R.id.trans_partner);
            date = (TextView) v.findViewById(R.id.trans_date);
            amount = (TextView) v.findViewById(R.id.trans_amount);
            points = (TextView) v.findViewById(R.id.trans_points);
        }
    }
}
