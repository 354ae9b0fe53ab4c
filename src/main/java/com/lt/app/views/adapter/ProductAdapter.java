/*
 * Lays out products in grid cells whose width and square cover size both come from imageSize, then
 * fills the cover, name, price span with a yen sign, struck-through original price and point
 * count. Sizes are reapplied on every bind, so cells stay uniform whatever the layout's own
 * dimensions.
 */
package com.lt.app.views.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.ImageLoader;
import app.ui.support.TextUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Product;

public class ProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    /**
     * Pixel size passed in by the creator; used for the cell width and both cover dimensions.
     */
    public int imageSize;

    public ProductAdapter(int imageSize) {
        super(R.layout.layout_grid_product_item);
        this.imageSize = imageSize;
    }

    @Override
    public void convert(BaseViewHolder helper, Product item) {
        View container = helper.getView(R.id.container);
        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        containerLp.width = imageSize;
        container.setLayoutParams(containerLp);
        ImageView imageView = helper.getView(2131231034);
        ViewGroup.LayoutParams imageViewLp = imageView.getLayoutParams();
        imageViewLp.height = imageViewLp.width = imageSize;
        imageView.setLayoutParams(imageViewLp);
        ImageLoader.getInstance().loadImage(mContext, item.topPic, imageView);
        helper.setText(2131232510, item.name);
        helper.setText(R.id.price, TextUtil.formatPriceSpan("\uffe5" + item.price, 14));
        TextView originalPrice = helper.getView(R.id.original_price);
        // OR-ing the flag adds strike-through while keeping the other paint flags.
        originalPrice.getPaint().setFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice.setText("原价" + item.originalPrice);
        helper.setText(R.id.point, item.point + "积分");
    }
}
