/*
 * Shows one row per tracked package, each holding a nested list of its progress steps bound
 * through a new ExpressAdapter. The first row has a transparent background and the rest use the
 * app background color, and the status icon switches on the package's status value.
 */
package com.lt.app.views.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.ExpressProgressList;

import java.util.List;

public class ExpressListAdapter extends BaseQuickAdapter<ExpressProgressList, BaseViewHolder> {

    public ExpressListAdapter(@Nullable List<ExpressProgressList> data) {
        super(R.layout.layout_express_list_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ExpressProgressList item) {
        if (helper.getPosition() == 0) {
            helper.setBackgroundColor(R.id.root, Color.TRANSPARENT);
        } else {
            helper.setBackgroundColor(R.id.root, ContextCompat.getColor(mContext, R.color.backgroundColor));
        }
        RecyclerView recyclerView = helper.getView(R.id.list);
        recyclerView.setAdapter(new ExpressAdapter(item.list));
        helper.setText(2131232534, item.name);
        // Only status 3 gets the success icon; every other value, including unknown ones, gets the
        // unknown icon.
        if (item.status.intValue() == 3) {
            helper.setImageResource(2131231045, R.drawable.shape_result_success_icon);
        } else {
            helper.setImageResource(2131231045, R.drawable.shape_result_unknown_icon);
        }
    }
}
