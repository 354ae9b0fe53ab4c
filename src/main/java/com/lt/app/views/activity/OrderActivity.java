/*
 * Shows one order, fetched by id, and the actions that fit its status. start passes the id as the
 * "id" extra. initViews reads it, builds an OrderActionHandler around it, finds the views and
 * calls loadOrder, whose response stores the order and calls bindOrder. bindOrder fills the item
 * list and amounts, and shows only the time, payment and shipping rows that have a value.
 * updateButtons then sets the tip and the two bottom buttons for the status. Button clicks pass
 * the current order to actionHandler, and a countdown started for unpaid orders is cancelled in
 * onDestroy.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogCallback;
import app.manager.OrderActionHandler;
import app.ui.support.TextUtil;
import app.ui.support.UpdateUtil;
import shared.shop.core.event.bus.EventManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Order;
import com.lt.app.views.adapter.OrderAdapter;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public TextView amountText;
    public TextView totalAmountText;
    public TextView addressText;
    public TextView tipText;
    public TextView createTimeText;
    public TextView payWayText;
    public TextView cancelTimeText;
    public TextView deliveryTimeText;
    public TextView completeTimeText;
    public TextView statusText;
    public TextView confirmButton;
    public TextView firstActionButton;
    public TextView payTimeText;
    public TextView expressCompanyText;
    public TextView expressNoText;
    /**
     * Read from the "id" extra; it is 0 when the extra is missing.
     */
    public Long orderId;
    /**
     * Created only by startCountDown, which runs for status 1.
     */
    public CountDownTimer countDownTimer;
    public View bottomLayout;
    public View cancelTimeLayout;
    public View completeTimeLayout;
    public View deliveryTimeLayout;
    public View payTimeLayout;
    public View payWayLayout;
    public View expressNoLayout;
    public View expressCompanyLayout;
    /**
     * Null until loadOrder's first response with data; clicks hand this field to actionHandler as
     * it stands.
     */
    public Order order;
    public OrderActionHandler actionHandler;

    public static void start(Context context, Long orderId) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("id", orderId);
        context.startActivity(intent);
    }

    public final void startCountDown() {
        // expireTime is in seconds. It is turned into milliseconds for the timer, which ticks once
        // a second. Example: expireTime 900 gives a 900000 ms timer, and the first tick shows
        // about 900 seconds left.
        countDownTimer = new CountDownTimer(order.expireTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick's milliseconds are turned back into whole seconds for formatDuration,
                // followed by the auto-cancel suffix.
                tipText.setText(TextUtil.formatDuration(millisUntilFinished / 1000L) + "后订单自动取消");
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Status 1 (unpaid) gets a countdown plus cancel and pay buttons. Status 2 hides the bottom
     * bar, status 3 shows logistics and confirm-receipt, status 4 shows logistics only, and -1 or
     * -2 show delete only. For any other status only the status text changes.
     */
    public final void updateButtons() {
        statusText.setText(order.statusText);
        switch (order.status) {
            case 1: {
                // The tip is set from expireTime right away, so text shows before the timer's
                // first tick.
                tipText.setText(TextUtil.formatDuration(order.expireTime) + "后订单自动取消");
                startCountDown();

                bottomLayout.setVisibility(View.VISIBLE);
                firstActionButton.setText("取消订单");
                confirmButton.setText("去付款");
            }
            break;
            case 2: {
                tipText.setText("等待商家发货");
                bottomLayout.setVisibility(View.GONE);
            }
            break;
            case 3: {
                bottomLayout.setVisibility(View.VISIBLE);
                firstActionButton.setText("查看物流");
                confirmButton.setText("确认收货");
                tipText.setText("商家已经发货，14天后自动确认收货。");
            }
            break;
            case 4: {
                bottomLayout.setVisibility(View.VISIBLE);
                // Cases 4, -1 and -2 hide the confirm button; the other cases leave its visibility
                // as it is.
                confirmButton.setVisibility(View.GONE);
                firstActionButton.setText("查看物流");
                tipText.setText("交易完成，祝您购物愉快。");
            }
            break;
            // -2 falls through to -1, so both closed states look the same.
            case -2:
            case -1: {
                bottomLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                firstActionButton.setText("删除订单");
                tipText.setText("该订单尚未付款，交易已关闭。");
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view: {
                onBackPressed();
            }
            break;
            case R.id.first_action_button: {
                // The first button's label changes with status, and the handler gets the full
                // order to decide what to do.
                actionHandler.handleOrderStatus(order);
            }
            break;
            case R.id.confirm_button: {
                actionHandler.handlePaymentStatus(order);
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only when an unpaid order was bound, so it may be null here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void initViews() {
        // Falls back to 0 when the activity was not opened through start.
        orderId = getIntent().getLongExtra("id", 0);
        // Dismiss, cancel and confirm all end the same way: the screen closes and EVENT_ORDER is
        // posted.
        actionHandler = new OrderActionHandler(this, orderId, new DialogCallback() {
            @Override
            public void onDismiss() {
                finish();
                EventManager.sendEvent(Constants.EVENT_ORDER);
            }

            @Override
            public void onCancel() {
                finish();
                EventManager.sendEvent(Constants.EVENT_ORDER);
            }

            @Override
            public void onConfirm() {
                finish();
                EventManager.sendEvent(Constants.EVENT_ORDER);
            }
        });

        firstActionButton = findViewById(R.id.first_action_button);
        confirmButton = findViewById(R.id.confirm_button);
        bottomLayout = findViewById(R.id.bottom_layout);
        completeTimeText = findViewById(R.id.complete_time_text);
        completeTimeLayout = findViewById(R.id.complete_time_layout);
        expressNoLayout = findViewById(R.id.express_no_layout);
        expressCompanyLayout = findViewById(R.id.express_company_layout);

        expressCompanyText = findViewById(R.id.express_company_text);
        expressNoText = findViewById(R.id.express_no_text);

        deliveryTimeLayout = findViewById(R.id.delivery_time_layout);
        deliveryTimeText = findViewById(R.id.delivery_time_text);

        cancelTimeLayout = findViewById(R.id.cancel_time_layout);
        createTimeText = findViewById(R.id.create_time_text);
        cancelTimeText = findViewById(R.id.cancel_time_text);

        statusText = findViewById(R.id.status_text);
        tipText = findViewById(R.id.tip_text);

        recyclerView = findViewById(R.id.recycler_view);
        amountText = findViewById(R.id.amount_text);
        totalAmountText = findViewById(R.id.total_amount_text);

        addressText = findViewById(R.id.address_text);
        payWayText = findViewById(R.id.pay_way_text);
        payWayLayout = findViewById(R.id.pay_way_layout);
        payTimeLayout = findViewById(R.id.pay_time_layout);
        payTimeText = findViewById(R.id.pay_time_text);
        // loadOrder only sends the request; bindOrder runs later, when the response comes in.
        loadOrder();

        findViewById(R.id.back_view).setOnClickListener(this);
        firstActionButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public final void loadOrder() {
        ApiClient.execute(ApiClient.getApi().getOrder(orderId), new ResultCallback<Order>() {
            @Override
            public void onResponse(ResponseResult<Order> result) {
                // A null result, null data or an error all leave order null and the views as they
                // were laid out.
                if (result == null) {
                    return;
                }
                if (result.data == null) {
                    return;
                }
                order = result.data;
                bindOrder();
            }

            @Override
            public void onError() {

            }
        });
    }

    public final void bindOrder() {
        // A new adapter is built from the order's sub list on each bind.
        recyclerView.setAdapter(new OrderAdapter(order.sub));
        updateButtons();

        // Both amount views show order.amount rounded to two decimals.
        amountText.setText(UpdateUtil.formatDecimalScale(order.amount, 2));
        totalAmountText.setText(UpdateUtil.formatDecimalScale(order.amount, 2));
        addressText.setText(order.address);
        createTimeText.setText(order.createTime);

        // TextUtils.isEmpty counts both null and "" as empty, so the row is hidden in either case;
        // the same rule is used for the other optional rows below.
        if (TextUtils.isEmpty(order.cancelTime)) {
            cancelTimeLayout.setVisibility(View.GONE);
        } else {
            cancelTimeLayout.setVisibility(View.VISIBLE);
            cancelTimeText.setText(order.cancelTime);
        }

        // Only a positive payWay shows the payment-method row; 0 or less hides it.
        if (order.payWay > 0) {
            payWayLayout.setVisibility(View.VISIBLE);
            payWayText.setText(order.payWayName());
        } else {
            payWayLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(order.payTime)) {
            payTimeLayout.setVisibility(View.GONE);
        } else {
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setText(order.payTime);
        }

        if (TextUtils.isEmpty(order.deliveryTime)) {
            deliveryTimeLayout.setVisibility(View.GONE);
        } else {
            deliveryTimeLayout.setVisibility(View.VISIBLE);
            deliveryTimeText.setText(order.deliveryTime);
        }

        // Both express rows depend on expressNo alone; the company name is shown with whatever
        // value it has.
        if (TextUtils.isEmpty(order.expressNo)) {
            expressCompanyLayout.setVisibility(View.GONE);
            expressNoLayout.setVisibility(View.GONE);
        } else {
            expressCompanyLayout.setVisibility(View.VISIBLE);
            expressNoText.setText(order.expressNo);
            expressNoLayout.setVisibility(View.VISIBLE);
            expressCompanyText.setText(order.expressCompanyName);
        }

        if (TextUtils.isEmpty(order.completeTime)) {
            completeTimeLayout.setVisibility(View.GONE);
        } else {
            completeTimeLayout.setVisibility(View.VISIBLE);
            completeTimeText.setText(order.completeTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }
}
