/*
 * Shows the picked bill photos as a row of item_trans_image cells, one bitmap each. The adapter
 * shares the caller's bitmap list, so a photo added there appears after the caller notifies the
 * adapter. Nothing here copies or scales the bitmaps.
 */
package com.selvoto.in.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvoto.in.R;

import java.util.ArrayList;

/**
 * The strip of picked bill photos.
 */
public class TransImagepickadapter extends RecyclerView.Adapter<TransImagepickadapter.ViewHolder> {
    /**
     * The same list object as the caller's; the adapter only reads it.
     */
    private final ArrayList<Bitmap> bitmaps;

    public TransImagepickadapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bitmap is set as it is, at whatever size it was decoded.
        holder.image.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.trans_image);
        }
    }
}
