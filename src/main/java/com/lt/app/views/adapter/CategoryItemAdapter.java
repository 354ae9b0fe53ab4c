/*
 * Renders each category as a group row with its name, icon and up to two product previews inflated
 * into the products strip. Taps on one view of the row or on the strip go to
 * listener.onCategoryClick, while taps on a preview go to onProductClick with that Product.
 * imageSize sets both the width of each preview and the square size of its cover, and itemMargin
 * spaces the previews after the first.
 */
package com.lt.app.views.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.manager.ImageLoader;
import app.ui.support.TextUtil;
import app.ui.support.UpdateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Category;
import com.lt.app.data.res.Product;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CategoryItemAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    /**
     * Width in pixels given to each preview and to both sides of its cover image.
     */
    public int imageSize;

    /**
     * 8dp converted to pixels once in the constructor, used as the left margin of the second
     * preview.
     */
    public int itemMargin;

    public CategoryListener listener;

    public CategoryItemAdapter(Context context, @Nullable List<Category> data, int imageSize, CategoryListener listener) {
        super(R.layout.layout_category_group_item, data);
        this.imageSize = imageSize;
        itemMargin = UpdateUtil.dpToPx(context, 8.0F);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, final Category category) {
        helper.setText(R.id.name, category.name);
        ImageView icon = helper.getView(R.id.icon);
        ImageLoader.getInstance().loadImage(mContext, category.icon, icon);
        LinearLayout products = helper.getView(R.id.products);
        helper.getView(2131232489).setOnClickListener(v -> {
            listener.onCategoryClick(category);
        });
        products.setOnClickListener(v -> {
            listener.onCategoryClick(category);
        });
        // Rows are recycled, so previews from an earlier bind are cleared before new ones are
        // added; without this they would pile up.
        products.removeAllViews();
        if (category.product != null) {
            // At most two products are previewed per category.
            for (int i = 0; i < 2 && i < category.product.size(); i++) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_category_group_product_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only previews after the first get a left margin, so the first sits flush with
                // the start of the strip.
                if (i != 0) {
                    lp.leftMargin = itemMargin;
                }
                RoundedImageView cover = itemView.findViewById(2131231034);
                ViewGroup.LayoutParams coverLp = cover.getLayoutParams();
                coverLp.width = imageSize;
                coverLp.height = imageSize;
                cover.setLayoutParams(coverLp);
                TextView name = itemView.findViewById(2131232510);
                TextView price = itemView.findViewById(R.id.price);
                TextView originalPrice = itemView.findViewById(R.id.original_price);
                TextView point = itemView.findViewById(R.id.point);

                // OR-ing in the strike-through flag keeps the view's other paint flags intact.
                originalPrice.getPaint().setFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.setText("原价" + category.product.get(i).originalPrice);
                point.setText(category.product.get(i).point + "积分");
                ImageLoader.getInstance().loadImage(mContext, category.product.get(i).topPic, cover);
                // Held in a final local so each click listener refers to its own product rather
                // than the loop index.
                final Product product = category.product.get(i);
                name.setText(product.name);
                price.setText(TextUtil.formatPriceSpan("\uffe5" + product.price, 14));
                products.addView(itemView, lp);
                itemView.setOnClickListener(v -> {
                    listener.onProductClick(product);
                });
            }
        }
    }

    public interface CategoryListener {
        void onCategoryClick(Category category);

        void onProductClick(Product product);
    }
}
