/*
 * Shows the cart lines being confirmed, with name, spec, quantity and cover; unlike the cart list,
 * the price is formatted by UpdateUtil.formatDecimalScale with scale 2 and carries no currency
 * sign.
 */
package com.lt.app.views.adapter;

import app.manager.ImageLoader;
import app.ui.support.UpdateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Cart;

import java.util.List;

public class ConfirmAdapter extends BaseQuickAdapter<Cart, BaseViewHolder> {

    public ConfirmAdapter(List<Cart> data) {
        super(R.layout.layout_confirm_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Cart item) {
        helper.setText(R.id.name, item.productName);
        helper.setText(R.id.specs, "规格：" + item.skuName);
        // The label shows the quantity after a multiplication sign.
        helper.setText(R.id.number, "数量：×" + item.number);
        helper.setText(R.id.price, UpdateUtil.formatDecimalScale(item.price, 2));
        ImageLoader.getInstance().loadImage(mContext, item.pic, helper.getView(R.id.cover));
    }
}
