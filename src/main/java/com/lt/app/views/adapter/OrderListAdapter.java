/*
 * Renders the order list: each row shows the order number, amount and status title, and embeds its
 * sub-orders in a nested OrderListChildAdapter list. The two action buttons are registered as
 * child clicks so the owner's child-click handler decides what they do, while their labels,
 * visibility and styling are chosen from the order's status code.
 */
package com.lt.app.views.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.support.UpdateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Order;

public class OrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public OrderListAdapter() {
        super(R.layout.layout_order_list_item);
    }

    @Override
    public void convert(BaseViewHolder helper, Order item) {
        // A new child adapter is built on every bind, so each recycled row shows only the current
        // order's items.
        OrderListChildAdapter adapter = new OrderListChildAdapter();
        adapter.setNewData(item.sub);
        RecyclerView recyclerView = helper.getView(2131232251);
        recyclerView.setAdapter(adapter);
        // Taps on the nested product list count as taps on the order item.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                helper.itemView.performClick();
            }
            // Returning false leaves the touch unconsumed, so the nested list still scrolls and
            // handles its own events.
            return false;
        });
        // These register child clicks with the base adapter; the handler has to read the order
        // status, since the same two buttons mean different actions per status.
        helper.addOnClickListener(R.id.button_first);
        helper.addOnClickListener(R.id.button_second);
        helper.setText(R.id.order_no, item.orderNo);
        helper.setText(R.id.price, UpdateUtil.formatDecimalScale(item.amount, 2));
        TextView statusText = helper.getView(R.id.status_text);
        TextView statusTitle = helper.getView(R.id.status);
        TextView first = helper.getView(R.id.button_first);
        TextView second = helper.getView(R.id.button_second);
        statusTitle.setText(item.statusText);
        // Status 1 shows both buttons labelled cancel and pay, and draws the status in the danger
        // color.
        if (item.status.intValue() == 1) {
            statusText.setText("待付：");
            statusTitle.setTextColor(mContext.getResources().getColor(R.color.danger));
            statusTitle.setBackgroundResource(R.drawable.shape_round_line);
            first.setText("取消订单");
            second.setText("去付款");
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.VISIBLE);
            first.setBackgroundResource(R.drawable.shape_round_white_line);
            first.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (item.status.intValue() == 2) {
            statusTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            statusTitle.setBackgroundResource(R.drawable.shape_round_light_line);
            first.setVisibility(View.INVISIBLE);
            second.setVisibility(View.INVISIBLE);
            first.setBackgroundResource(R.drawable.shape_round_white_line);
            first.setTextColor(mContext.getResources().getColor(R.color.black));
            statusText.setText("实付：");
        } else if (item.status.intValue() == 3) {
            statusTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            statusTitle.setBackgroundResource(R.drawable.shape_round_light_line);
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.VISIBLE);
            first.setBackgroundResource(R.drawable.shape_round_white_line);
            first.setTextColor(mContext.getResources().getColor(R.color.black));
            statusText.setText("实付：");
            first.setText("查看物流");
            second.setText("确认收货");
        } else if (item.status.intValue() == 4) {
            statusTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            statusTitle.setBackgroundResource(R.drawable.shape_round_light_line);
            first.setVisibility(View.GONE);
            second.setVisibility(View.GONE);
            statusText.setText("实付：");
        } else if (item.status.intValue() == -1 || item.status.intValue() == -2) {
            statusTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            statusTitle.setBackgroundResource(R.drawable.shape_round_light_line);
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.GONE);
            first.setBackgroundResource(R.drawable.shape_round_white_line);
            first.setTextColor(mContext.getResources().getColor(R.color.black));
            statusText.setText("待付：");
            first.setText("删除订单");
        }
    }
}
