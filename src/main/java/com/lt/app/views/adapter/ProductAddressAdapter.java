/*
 * Lists addresses to choose from, showing name and phone on one line and area joined with details
 * on the next, with a check icon that marks the row whose id equals selectedId.
 */
package com.lt.app.views.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.UserAddress;

import java.util.List;
import java.util.Objects;

public class ProductAddressAdapter extends BaseQuickAdapter<UserAddress, BaseViewHolder> {
    public Long selectedId;

    public ProductAddressAdapter(@Nullable List<UserAddress> data) {
        super(R.layout.layout_product_address_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, UserAddress address) {
        helper.setText(R.id.name, address.name + "    " + address.phone);
        helper.setText(R.id.area, address.area + address.details);
        // Objects.equals compares the Long ids null-safely; with selectedId null, only an address
        // whose id is also null shows as selected.
        if (Objects.equals(selectedId, address.id)) {
            helper.setImageResource(R.id.check, 2131165367);
        } else {
            helper.setImageResource(R.id.check, 2131165368);
        }
    }

    /**
     * Redraws every row so the previous selection's icon is cleared too.
     */
    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }
}
