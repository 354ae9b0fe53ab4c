/*
 * Binds each user address to a row of the address list layout, copying its area, details, name and
 * phone into four text views; the list given to the constructor is handed to the base adapter as
 * its backing data.
 */
package com.lt.app.views.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.UserAddress;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<UserAddress, BaseViewHolder> {

    public AddressAdapter(@Nullable List<UserAddress> data) {
        super(R.layout.layout_address_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, UserAddress item) {
        helper.setText(R.id.area, item.area);
        helper.setText(R.id.details, item.details);
        helper.setText(R.id.name, item.name);
        helper.setText(R.id.phone, item.phone);
    }
}
