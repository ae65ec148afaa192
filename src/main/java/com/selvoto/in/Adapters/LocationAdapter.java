package com.selvoto.in.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.selvoto.in.R;
import com.selvoto.in.model.Geomodel;

import java.util.ArrayList;

/**
 * Suggestions of the partner search box. The server has already matched the query, so the filter
 * keeps every partner the adapter holds. A pick puts no text in the box (MainActivity clears it):
 * a text there would start a new search that replaces the results handed on with the pick.
 */
public class LocationAdapter extends ArrayAdapter<Geomodel> {
    private final ArrayList<Geomodel> items;

    public LocationAdapter(Context context, int resource, ArrayList<Geomodel> items) {
        super(context, resource, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_location, parent, false);
        }
        Geomodel geomodel = getItem(position);
        ((TextView) convertView.findViewById(R.id.location_name)).setText(geomodel.getPrjcrname());
        ((TextView) convertView.findViewById(R.id.location_address)).setText(geomodel.getAddress());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return "";
            }
        };
    }
}
