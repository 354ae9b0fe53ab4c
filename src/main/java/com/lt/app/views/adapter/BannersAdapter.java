/*
 * Supplies image pages to a banner carousel: onCreateHolder inflates one ImageView per page, and
 * onBindView loads each banner's cover URL into it with Glide. The rounded flag is set at
 * construction and read by both methods, so it decides the corner rounding for every page the
 * adapter creates and binds.
 */
package com.lt.app.views.adapter;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.lt.app.R;
import com.lt.app.data.res.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class BannersAdapter extends BannerAdapter<Banner, BannersAdapter.BannerViewHolder> {

    /**
     * Read on every create and bind; changing it after pages exist leaves already created views
     * with their old view-level rounding until they are recreated.
     */
    public boolean rounded;

    public BannersAdapter(List<Banner> datas, boolean rounded) {
        super(datas);
        this.rounded = rounded;
    }

    @Override
    public void onBindView(BannerViewHolder holder, Banner data, int position, int size) {
        // Rounded banners get rounding twice: this load chain adds RoundedCorners(20), and
        // onCreateHolder rounds the view by 20. Change both together.
        if (rounded) {
            Glide.with(holder.itemView)
                    .load(data.coverUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(holder.imageView);
        } else {
            Glide.with(holder.itemView).load(data.coverUrl).into(holder.imageView);
        }
    }

    @Override
    public BannersAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The root of the banner item layout is cast straight to ImageView, so that layout must
        // have an ImageView as its root; BannerViewHolder relies on the same thing.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.view_banner_item);
        // View-level rounding is applied only on API 21 and above; older devices still get the
        // bitmap rounding from onBindView.
        if (rounded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20f);
        }
        return new BannerViewHolder(imageView);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }
}
