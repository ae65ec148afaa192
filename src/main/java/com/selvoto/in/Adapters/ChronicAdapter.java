/*
 * Shows a list of Chronicmodel entries as pairs of editable fields, one item_chronic row per
 * entry. The adapter keeps the caller's list object, so the row count follows that list's size at
 * each layout pass. After adding a blank model, the caller must notify the adapter for the new row
 * to appear.
 */
package com.selvoto.in.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvoto.in.R;
import com.selvoto.in.model.Chronicmodel;

import java.util.ArrayList;

/**
 * Rows of ailment and medication; an empty model is a blank row to fill in.
 */
public class ChronicAdapter extends RecyclerView.Adapter<ChronicAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in; positions index straight into it.
     */
    private final ArrayList<Chronicmodel> list;

    public ChronicAdapter(Context context, ArrayList<Chronicmodel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chronic, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both fields are overwritten on every bind, so a recycled row never keeps text from an
        // earlier position. A new model's null values show as empty fields.
        holder.ailment.setText(list.get(position).getAilment());
        holder.medication.setText(list.get(position).getMedicatioon());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        EditText ailment, medication;

        ViewHolder(View v) {
            super(v);
            ailment = (EditText) v.findViewById(R.id.chronic_ailment);
            medication = (EditText) v.findViewById(R.id.chronic_medication);
        }
    }
}
