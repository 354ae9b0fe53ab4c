/*
 * Supplies a ViewPager with one ImageView page per image URL string, loading each through the
 * shared ImageLoader singleton. A null list becomes an empty one, so getCount returns zero instead
 * of failing. Each page is created on demand, added to the container and returned as its own key,
 * which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.lt.app.views.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.manager.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductImageAdapter extends PagerAdapter {
    public List<String> images;

    public ProductImageAdapter(List<String> images) {
        this.images = images;
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        ImageLoader.getInstance().loadImage(container.getContext(), images.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
