/*
 * Binds each sub-order product inside an order list row: cover, name, spec label and "x" quantity;
 * no price is shown, as OrderListAdapter shows the order amount on the parent row.
 */
package com.lt.app.views.adapter;

import app.manager.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.OrderInfo;

public class OrderListChildAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    public OrderListChildAdapter() {
        super(R.layout.layout_order_product_item);
    }

    @Override
    public void convert(BaseViewHolder helper, OrderInfo item) {
        ImageLoader.getInstance().loadImage(mContext, item.topPic, helper.getView(R.id.cover));
        helper.setText(R.id.specs, "规格:" + item.skuAttr);
        helper.setText(R.id.number, "x" + item.number);
        helper.setText(R.id.name, item.name);
    }
}
