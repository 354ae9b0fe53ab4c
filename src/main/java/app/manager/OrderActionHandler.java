package app.manager;

import android.content.Context;

import app.callback.DialogCallback;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ui.support.Dialogs;
import app.ad.util.ToastUtils;

import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.BaseOrderReq;
import com.lt.app.data.req.CreateOrder;
import com.lt.app.data.res.Order;
import com.lt.app.views.activity.ExpressActivity;
import com.lt.app.views.activity.PayActivity;

/**
 * Maps an order's status to an action. Each server call that succeeds is reported through
 * callback.
 */
public class OrderActionHandler {

    public Context context;

    public Long orderId;

    public DialogCallback callback;


    public OrderActionHandler(Context context, Long orderId, DialogCallback callback) {
        this.orderId = orderId;
        this.context = context;
        this.callback = callback;
    }

    /**
     * orderId is overwritten first, so later password dialogs act on this order. Status 1 asks to
     * cancel, 3 and 4 open ExpressActivity, -1 and -2 delete. Any other status does nothing.
     */
    public void handleOrderStatus(Order order) {
        orderId = order.orderId;
        switch (order.status) {
            case 1:
                // 待支付
                requestCancel();
                break;
            case 3:
                // 待收货
                ExpressActivity.start(context, orderId);
                break;
            case 4:
                ExpressActivity.start(context, orderId);
                break;
            case -1:
                delete();
                break;
            case -2:
                delete();
                break;
        }
    }

    /**
     * Status 1 opens payment and 3 asks to confirm receipt; anything else is ignored.
     */
    public void handlePaymentStatus(Order order) {
        orderId = order.orderId;
        switch (order.status) {
            case 1:
                // 待支付
                startPayment(order);
                break;
            case 3:
                // 待收货
                requestConfirm();
                break;
        }
    }

    public void startPayment(Order order) {
        CreateOrder createOrder = new CreateOrder();
        createOrder.amount = order.amount;
        // intValue() needs a non-null expireTime.
        createOrder.expireTime = order.expireTime.intValue();
        createOrder.orderId = order.orderId;
        createOrder.orderNo = order.orderNo;
        PayActivity.start(context, createOrder);
    }

    /**
     * Only the password dialog opens here; the cancel request is sent only after input.
     */
    public void requestCancel() {
        Dialogs.showPayPasswordDialog(context, this::cancelOrder);
    }

    /**
     * orderId is read when the password arrives, not when the dialog opened.
     */
    private void cancelOrder(String password) {
        BaseOrderReq req = new BaseOrderReq();
        req.tradePassword = password;
        req.orderId = orderId;
        ApiClient.execute(ApiClient.getApi().cancelOrder(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                // A null result or a transport error shows nothing and never calls callback.
                // Status 200 fires onCancel; any other status toasts the server message.
                if (result == null) return;
                if (result.status == 200) {
                    ToastUtils.showShort("操作成功");
                    callback.onCancel();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void delete() {
        Dialogs.showPayPasswordDialog(context, this::deleteOrder);
    }

    private void deleteOrder(String password) {
        BaseOrderReq req = new BaseOrderReq();
        req.tradePassword = password;
        req.orderId = orderId;
        ApiClient.execute(ApiClient.getApi().deleteOrder(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                // Same handling as cancel, but success fires onDismiss.
                if (result == null) return;
                if (result.status == 200) {
                    ToastUtils.showShort("删除成功");
                    callback.onDismiss();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void requestConfirm() {
        Dialogs.showPayPasswordDialog(context, this::confirmOrder);
    }

    private void confirmOrder(String password) {
        BaseOrderReq req = new BaseOrderReq();
        req.tradePassword = password;
        req.orderId = orderId;
        ApiClient.execute(ApiClient.getApi().confirmReceipt(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                // Same handling as cancel, but success fires onConfirm.
                if (result == null) return;
                if (result.status == 200) {
                    ToastUtils.showShort("操作成功");
                    callback.onConfirm();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
