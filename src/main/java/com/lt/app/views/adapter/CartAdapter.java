/*
 * Renders shopping cart rows and keeps each Cart's quantity and check state in the adapter's data
 * in step with user edits. convert shows the check icon, cover, name, spec and price, then wires
 * the CartNumber widget. Stepping or typing a new quantity writes it back into the row's Cart and,
 * if that row is checked, calls changeListener so the owner can recompute totals. toggleCheck and
 * delete change the data and then redraw the whole list.
 */
package com.lt.app.views.adapter;

import androidx.annotation.Nullable;

import app.callback.ActionCallback;
import app.callback.ProgressCallback;
import app.ui.support.Dialogs;
import app.manager.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Cart;
import com.lt.app.views.widget.CartNumber;

import java.util.List;

public class CartAdapter extends BaseQuickAdapter<Cart, BaseViewHolder> {

    /**
     * Called only for quantity changes on checked rows; toggleCheck and delete do not call it, so
     * callers must refresh totals themselves after those.
     */
    public ActionCallback changeListener;

    public CartAdapter(@Nullable List<Cart> data, ActionCallback listener) {
        super(R.layout.layout_cart_item, data);
        changeListener = listener;
    }

    public void delete(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, Cart cart) {
        if (cart.check) {
            helper.setImageResource(R.id.check, R.drawable.shape_checked_icon);
        } else {
            helper.setImageResource(R.id.check, R.drawable.shape_uncheck_icon);
        }
        ImageLoader.getInstance().loadImage(mContext, cart.pic, helper.getView(R.id.cover));
        helper.setText(R.id.name, cart.productName);
        helper.setText(R.id.specs, cart.skuName);
        // Prefixes the fullwidth yen sign; toPlainString keeps the price in plain digits rather
        // than exponent form.
        helper.setText(R.id.price, "\uffe5" + cart.price.toPlainString());
        CartNumber number = helper.getView(2131230830);
        number.setNumber(cart.number);
        helper.addOnClickListener(R.id.check);
        number.setOnNumberListener(new CartNumber.OnNumberListener() {
            @Override
            public void onNumberChanged(int number) {
                // The row is looked up by the holder's current layout position rather than the
                // bound cart, so the update lands on whatever Cart now sits at that position.
                mData.get(helper.getLayoutPosition()).number = number;
                if (mData.get(helper.getLayoutPosition()).check) {
                    changeListener.onAction();
                }
            }

            @Override
            public void onNumberClick() {
                Dialogs.showInputDialog(mContext, cart.number,
                        new ProgressCallback() {
                            @Override
                            public void onProgress(int quantity) {
                                // Zero or negative entries from the dialog are ignored, leaving
                                // the quantity unchanged.
                                if (quantity > 0) {
                                    mData.get(helper.getLayoutPosition()).number = quantity;
                                    notifyDataSetChanged();
                                    if (mData.get(helper.getLayoutPosition()).check) {
                                        changeListener.onAction();
                                    }
                                }
                            }
                        });
            }
        });
    }

    public void toggleCheck(int position) {
        mData.get(position).check = !mData.get(position).check;
        notifyDataSetChanged();
    }
}
