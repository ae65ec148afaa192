/*
 * Supplies banner pages to a ViewPager, each page an item_banner ImageView holding one drawable.
 * instantiateItem adds the view to the container and returns the view itself as the page key. That
 * is why isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.selvoto.in.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvoto.in.R;

/**
 * Pages of the dashboard banner, one drawable each.
 */
public class ViewpagerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] images;

    public ViewpagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the view gets the container's layout params but is
        // added explicitly two lines below.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
