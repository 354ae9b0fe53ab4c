/*
 * Pays for a newly created order passed in as a CreateOrder extra. initViews shows the amount,
 * order number and payment-method icons, starts a countdown from expireTime, and builds the
 * WebViewController used for method 3. The pay button opens a password dialog whose result reaches
 * submitPayment. On success it sets waitingPayResult and opens the returned URL. When the user
 * comes back, onResume calls checkPayResult, which moves to the order list only once the server
 * confirms payment. Alipay events from the event bus also lead to the order list.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.WebViewController;
import app.ui.support.UiUtils;
import app.ad.util.ToastUtils;
import app.ui.support.Dialogs;
import app.ui.support.TextUtil;
import app.ui.support.UpdateUtil;
import shared.shop.core.event.bus.EventManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import com.squareup.otto.Subscribe;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.CreateOrder;
import com.lt.app.data.req.PayReq;
import com.lt.app.data.res.OrderPay;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    public ImageView firstPayIcon;
    public ImageView secondPayIcon;
    public ImageView thirdPayIcon;
    public TextView payButton;
    public QMUILoadingView loadingView;
    // 延时器
    public CountDownTimer countDownTimer;
    /**
     * Loads method-3 payment URLs; its onFinished callback restores the pay button.
     */
    public WebViewController payHelper;
    // 定单信息
    public CreateOrder createOrder;
    public TextView orderNoText;
    public TextView countdownText;
    public TextView amountText;
    /**
     * Set once the server accepts a payment; from then on every onResume checks the result.
     */
    public boolean waitingPayResult = false;
    /**
     * Taken from the pay response, not from createOrder; checkPayResult does nothing while it is
     * null or 0.
     */
    public Long orderId;
    /**
     * Method 3 is selected at first; initViews calls updatePayWayIcons so the icons match.
     */
    public int payWay = 3;
    // 订单提示
    public boolean showExitTip = true;

    public static void start(Context context, CreateOrder data) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private void confirmPassword(String password) {
        submitPayment(password);
    }

    //  跳转订单列表
    public final void goToOrderList() {
        finish();
        navigateTo(OrderListActivity.class);
    }

    // 重置支付状态
    public final void restorePayButton() {
        loadingView.setVisibility(View.GONE);
        payButton.setText("确认支付");
    }

    // 订单支付
    public final void submitPayment(String tranPwd) {
        // The spinner replaces the button text until restorePayButton runs; failure, error and
        // method-1 paths restore it here.
        showLoading();
        PayReq req = new PayReq();
        req.orderId = createOrder.orderId;
        req.payWay = payWay;
        req.source = 1;
        // The password comes from the dialog opened by the pay button, through confirmPassword.
        req.tradePassword = tranPwd;

        ApiClient.execute(ApiClient.getApi().payOrder(req), new ResultCallback<OrderPay>() {
            @Override
            public void onResponse(ResponseResult<OrderPay> result) {
                if (result == null) {
                    restorePayButton();
                    return;
                }
                // Status 799 restores the button and shows the Dialogs.showSetTranPwdPrompt prompt
                // instead of paying.
                if (result.status == 799) {
                    restorePayButton();
                    Dialogs.showSetTranPwdPrompt(PayActivity.this);
                } else if (result.status == 200) {
                    waitingPayResult = true;
                    orderId = result.data.orderId;
                    // Way 1 opens the URL through UiUtils and restores the button at once. Way 3
                    // loads it in payHelper, whose onFinished restores the button.
                    if (result.data.payWay == 1) {
                        restorePayButton();
                        UiUtils.openPayUrl(PayActivity.this, result.data.url);
                    } else if (result.data.payWay == 3) {
                        payHelper.loadUrl(result.data.url);
                    }
                } else {
                    // Any other status shows the server's message and leaves for the order list.
                    restorePayButton();
                    ToastUtils.showShort(result.message);
                    goToOrderList();
                }
            }

            @Override
            public void onError() {
                restorePayButton();
            }
        });
    }

    // 检查支付结果
    public final void checkPayResult() {
        // Returns until a payment has been accepted and has returned an order id.
        if (orderId == null || orderId == 0) {
            return;
        }
        ApiClient.execute(ApiClient.getApi().checkPay(orderId), new ResultCallback<Boolean>() {
            @Override
            public void onResponse(ResponseResult<Boolean> result) {
                // Only a confirmed true result posts EVENT_ORDER and moves on. Any other result
                // leaves the screen as it is, to be checked again on the next resume.
                if (result != null && result.status == 200 && result.data) {
                    EventManager.sendEvent(Constants.EVENT_ORDER);
                    // 支付成功，跳转订单列表即可
                    goToOrderList();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    // 显示进度条
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        payButton.setText("");
    }

    // 切换Icon
    public final void updatePayWayIcons() {
        // Exactly one icon is highlighted for payWay 1, 2 or 3; any other value leaves the icons
        // as they are.
        switch (payWay) {
            case 1: {
                firstPayIcon.setImageResource(R.drawable.pay_btn);
                secondPayIcon.setImageResource(R.drawable.no_pay_btn);
                thirdPayIcon.setImageResource(R.drawable.no_pay_btn);
            }
            break;
            case 2: {
                firstPayIcon.setImageResource(R.drawable.no_pay_btn);
                secondPayIcon.setImageResource(R.drawable.pay_btn);
                thirdPayIcon.setImageResource(R.drawable.no_pay_btn);
            }
            break;
            case 3: {
                firstPayIcon.setImageResource(R.drawable.no_pay_btn);
                secondPayIcon.setImageResource(R.drawable.no_pay_btn);
                thirdPayIcon.setImageResource(R.drawable.pay_btn);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the order-list prompt and clears the flag, so a second press
        // leaves the screen.
        if (showExitTip) {
            Dialogs.showOrderListPrompt(this);
            showExitTip = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view: {
                onBackPressed();
            }
            break;
            case R.id.second_pay_icon: {
                payWay = 2;
                updatePayWayIcons();
            }
            break;
            case R.id.third_pay_icon: {
                payWay = 3;
                updatePayWayIcons();
            }
            break;
            case R.id.pay_button: {
                // The entered password is passed to confirmPassword, which starts submitPayment.
                Dialogs.showPayPasswordDialog(this, this::confirmPassword);
            }
            break;
            case R.id.first_pay_icon: {
                payWay = 1;
                updatePayWayIcons();
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Subscribe
    public void onEvent(Message msg) {
        if (msg == null) {
            return;
        }
        // Both Alipay events are handled the same way.
        if (msg.what == Constants.EVENT_ALIPAY) {
            goToOrderList();
        } else if (msg.what == Constants.EVENT_ALIPAY_ERROR) {
            goToOrderList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the payment page or app; nothing
        // is checked before a payment is accepted.
        if (waitingPayResult) {
            checkPayResult();
        }
    }

    @Override
    public void initViews() {
        payHelper = new WebViewController(this, new WebViewController.PageListener() {
            @Override
            public void onFinished() {
                restorePayButton();
            }
        });
        loadingView = findViewById(R.id.loading_view);
        payButton = findViewById(R.id.pay_button);
        firstPayIcon = findViewById(R.id.first_pay_icon);
        thirdPayIcon = findViewById(R.id.third_pay_icon);
        secondPayIcon = findViewById(R.id.second_pay_icon);
        orderNoText = findViewById(R.id.order_no_text);
        countdownText = findViewById(R.id.countdown_text);
        amountText = findViewById(R.id.pay_amount_text);

        findViewById(R.id.back_view).setOnClickListener(this);
        secondPayIcon.setOnClickListener(this);
        thirdPayIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
        firstPayIcon.setOnClickListener(this);

        // Set by start. The lines below dereference it, so the extra must be present.
        createOrder = (CreateOrder) getIntent().getSerializableExtra("data");
        // The amount is rounded to two decimals, prefixed with the yuan sign and formatted with
        // size 24.
        amountText.setText(TextUtil.formatPriceSpan("￥" + UpdateUtil.formatDecimalScale(createOrder.amount, 2), 24));
        orderNoText.setText(createOrder.orderNo);
        updatePayWayIcons();

        // 倒计时
        countDownTimer = new CountDownTimer(createOrder.expireTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive while the activity is finishing are skipped.
                if (isFinishing()) {
                    return;
                }
                countdownText.setText(TextUtil.formatDuration(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returns true, since onEvent depends on getting event-bus messages.
        return true;
    }
}
