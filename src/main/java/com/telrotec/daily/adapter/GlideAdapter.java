/*
 * Pager adapter for a fixed three pages. instantiateItem creates each page as a new ImageView,
 * fills it from an asset image through ImageLoader, and adds it to the container.
 */
package com.telrotec.daily.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.util.ImageLoader;

/**
 * The three guide pages: one full-size image each, the asset image/guide_N.png.
 */
public class GlideAdapter extends PagerAdapter {
    private final Context context;

    public GlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed count, matching the images guide_1 to guide_3.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the ImageView itself, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Position is zero-based, so position 0 loads guide_1.
        ImageLoader.loadAssetImage(imageView, "guide_" + (position + 1));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view added in instantiateItem; nothing is cached, so a page revisited is
        // built again.
        container.removeView((View) object);
    }
}
