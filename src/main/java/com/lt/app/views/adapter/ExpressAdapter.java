/*
 * Lists the steps of one shipment's tracking history, one row per step showing its time and text;
 * ExpressListAdapter creates one of these for each package row.
 */
package com.lt.app.views.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.ExpressProgress;

import java.util.List;

public class ExpressAdapter extends BaseQuickAdapter<ExpressProgress, BaseViewHolder> {

    public ExpressAdapter(@Nullable List<ExpressProgress> data) {
        super(R.layout.layout_express_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ExpressProgress item) {
        helper.setText(R.id.time, item.time);
        helper.setText(R.id.context, item.context);
    }
}
