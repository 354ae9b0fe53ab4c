/*
 * Shows each category as an icon loaded through the shared ImageLoader plus its name, in rows
 * built from the category item layout; the list given to the constructor becomes the adapter's
 * data.
 */
package com.lt.app.views.adapter;

import androidx.annotation.Nullable;

import app.manager.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Category;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    public CategoryAdapter(@Nullable List<Category> data) {
        super(R.layout.layout_category_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Category item) {
        ImageLoader.getInstance().loadImage(mContext, item.icon, helper.getView(2131231033));
        helper.setText(R.id.name, item.name);
    }

}
