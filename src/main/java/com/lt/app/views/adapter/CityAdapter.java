/*
 * Lists cities by name only, one text view per row; it starts with no data, which callers supply
 * later through the base adapter.
 */
package com.lt.app.views.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.City;

public class CityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    public CityAdapter() {
        super(R.layout.layout_city_item);
    }

    @Override
    public void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.name, item.name);
    }
}
