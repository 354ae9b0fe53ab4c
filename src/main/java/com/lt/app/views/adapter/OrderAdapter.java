/*
 * Shows the product lines of a single order: cover, name, spec attributes after a label, quantity
 * as "x" plus the number, and the price formatted to two decimal places by
 * UpdateUtil.formatDecimalScale.
 */
package com.lt.app.views.adapter;

import app.manager.ImageLoader;
import app.ui.support.UpdateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.OrderInfo;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {
    public OrderAdapter(List<OrderInfo> data) {
        super(R.layout.layout_order_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, OrderInfo item) {
        ImageLoader.getInstance().loadImage(mContext, item.topPic, helper.getView(R.id.cover));
        helper.setText(R.id.name, item.name);
        helper.setText(R.id.specs, "规格:" + item.skuAttr);
        helper.setText(R.id.number, "x" + item.number);
        // Same price formatting as ConfirmAdapter, so both screens show matching amounts.
        helper.setText(R.id.price, UpdateUtil.formatDecimalScale(item.price, 2));
    }
}
