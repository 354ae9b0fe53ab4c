/*
 * Binds each UserTask to a row showing its order number, frozen amount, creation time, progress
 * count and status. The status text, its colour and the percentage come from UserTask's own
 * helpers, so this adapter only places them.
 */
package com.lt.app.views.adapter;

import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.UserTask;

import java.util.List;

public class TaskListAdapter extends BaseQuickAdapter<UserTask, BaseViewHolder> {
    public TaskListAdapter(@Nullable List<UserTask> data) {
        super(R.layout.item_task_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, UserTask item) {
        // Source 1 rows get an order-number label; other sources show the number bare, with the
        // label cleared so a recycled row loses it.
        if (item.source == 1) {
            helper.setText(R.id.tx_order_no, item.orderNo);
            helper.setText(R.id.tx_order_tag, "订单号：");
        } else {
            helper.setText(R.id.tx_order_no, item.orderNo);
            helper.setText(R.id.tx_order_tag, "");
        }
        if (item.isComplete) {
            helper.setText(R.id.tx_freeze, "");
        } else {
            helper.setText(R.id.tx_freeze, "冻结：" + item.frozenAmount);
        }

        helper.setText(R.id.tx_create_time, item.createTime);
        helper.setText(R.id.tx_task_num, item.times + "/" + item.limits);
        helper.setText(R.id.tx_point, "" + item.point);

        ProgressBar progressBar = helper.getView(R.id.progress_bar);
        // Max is set before progress so the bar scales to the limit; with times 3 and limits 10 it
        // fills three tenths, matching the "3/10" text.
        progressBar.setMax(item.limits);
        progressBar.setProgress(item.times);

        helper.setText(R.id.tx_status, item.statusText());
        helper.setTextColor(R.id.tx_status, ContextCompat.getColor(mContext, item.statusColor()));

        helper.setText(R.id.tx_percent, item.percent());
    }
}
