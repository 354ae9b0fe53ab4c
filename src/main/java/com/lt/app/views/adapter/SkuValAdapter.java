/*
 * Renders the values of one attribute as selectable chips, highlighting the one whose layout
 * position equals selectedPosition. Position 0 starts selected, so the first value is marked
 * before any tap. setSelectedPosition redraws every row, since both the old and the new chip must
 * change style.
 */
package com.lt.app.views.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.AttrVal;

import java.util.List;

public class SkuValAdapter extends BaseQuickAdapter<AttrVal, BaseViewHolder> {
    public int selectedPosition = 0;

    public SkuValAdapter(@Nullable List<AttrVal> data) {
        super(R.layout.item_module_sku_val, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AttrVal item) {
        TextView textView = helper.getView(R.id.tx_sku_val);
        LinearLayout valContainer = helper.getView(R.id.container_sku);
        // Both branches set colour and background, so a recycled view never keeps the style of the
        // row it showed before.
        if (helper.getLayoutPosition() == selectedPosition) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.txt_color_2));
            valContainer.setBackgroundResource(R.drawable.shape_sku_val_sel);
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_0));
            valContainer.setBackgroundResource(R.drawable.shape_sku_val);
        }
        helper.setText(R.id.tx_sku_val, item.attrValue);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
