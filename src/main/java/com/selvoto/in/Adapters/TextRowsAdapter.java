/*
 * Turns a string-array resource into a fixed list of item_text_row rows, row i showing entry i.
 * Subclasses only choose the array id. The strings are read once in the constructor, so the count
 * never changes while the adapter lives.
 */
package com.selvoto.in.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.in.R;

/**
 * Rows of one string array from res, one text row per entry; the dashboard's notification,
 * education and activity lists.
 */
public abstract class TextRowsAdapter extends RecyclerView.Adapter<TextRowsAdapter.ViewHolder> {
    private final String[] rows;

    /**
     * Package-private, so only subclasses in this package can build one; arrayId must name a
     * string-array resource.
     */
    TextRowsAdapter(Context context, int arrayId) {
        this.rows = context.getResources().getStringArray(arrayId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_row, parent, false));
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
            text = (TextView) v.findViewById(R.id.row_text);
        }
    }
}
