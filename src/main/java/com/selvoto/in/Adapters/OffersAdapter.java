/*
 * Fills a grid of item_offer cells from an array of drawable resource ids, cell i showing
 * images[i]. The count is the array's length, fixed by whatever array the caller passes.
 */
package com.selvoto.in.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvoto.in.R;

/**
 * The offers grid, one drawable per cell.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {
    /**
     * Drawable resource ids, not bitmaps; each is passed to setImageResource.
     */
    private final int[] images;

    public OffersAdapter(int[] images) {
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position maps one to one onto the array, so position 2 shows images[2].
        holder.image.setImageResource(images[position]);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.offer_image);
        }
    }
}
