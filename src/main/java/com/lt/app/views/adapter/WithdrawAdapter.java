/*
 * Binds each withdrawal record to a row of amount, order number, creation time, fee shown as a
 * deduction, and status text coloured by status code.
 */
package com.lt.app.views.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Withdraw;

public class WithdrawAdapter extends BaseQuickAdapter<Withdraw, BaseViewHolder> {
    public WithdrawAdapter(){
        super(R.layout.item_withdraw_list);
    }

    @Override
    public void convert(BaseViewHolder helper, Withdraw item) {
        // 金额
        helper.setText(R.id.tx_amount, "￥" + item.amount);

        // 订单号
        helper.setText(R.id.tx_order_no, item.orderNo);

        // 创建时间
        helper.setText(R.id.tx_create_time, item.createTime);

        // 手续费
        helper.setText(R.id.tx_fee, "-" + item.fee);

        helper.setText(R.id.tx_status, item.statusText);

        // Codes 0 and 2 share one colour and every other code takes the second, including codes
        // not listed here.
        if (item.status == 0 || item.status == 2) {
            helper.setTextColor(R.id.tx_status, ContextCompat.getColor(mContext, R.color.txt_color_2));
        } else {
            helper.setTextColor(R.id.tx_status, ContextCompat.getColor(mContext, R.color.txt_color_0));
        }
    }
}
