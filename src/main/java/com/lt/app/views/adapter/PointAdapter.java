/*
 * Lists point bill entries, showing each entry's size in the points view plus two further text
 * fields from the entry's text and creation time.
 */
package com.lt.app.views.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.AssetBill;

public class PointAdapter extends BaseQuickAdapter<AssetBill, BaseViewHolder> {

    public PointAdapter() {
        super(R.layout.layout_point_item);
    }

    @Override
    public void convert(BaseViewHolder helper, AssetBill item) {
        // String concatenation turns the number into text, so the CharSequence setText is used
        // rather than the overload taking a string resource id.
        helper.setText(R.id.points, item.size + "");
        helper.setText(2131232539, item.text);
        helper.setText(2131232469, item.createTime);
    }
}
