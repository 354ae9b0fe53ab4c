/*
 * Confirms an order for the cart items passed in by start(). It lists the items, totals the
 * checked ones and waits for a delivery address before creating the order. The address arrives
 * over the event bus, which is why isEventBusEnabled() returns true: AddressListActivity opens in
 * selection mode, and a later EVENT_SELECT_ADDRESS message fills selectedAddress. On success,
 * submitOrder() opens PayActivity with the created order.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.ad.util.ToastUtils;
import app.ui.support.UpdateUtil;
import com.squareup.otto.Subscribe;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.CreateOrder;
import com.lt.app.data.req.CreateOrderReq;
import com.lt.app.data.res.Cart;
import com.lt.app.data.res.UserAddress;
import com.lt.app.views.adapter.ConfirmAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ConfirmActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView goodsList;
    public TextView phoneText, nameText, addressText;
    public TextView totalText;
    public View addressSelectView, addressInfoLayout;
    /**
     * Items read from the "data" extra; this same list feeds the adapter, the total and the order
     * request.
     */
    public List<Cart> cartItems;
    /**
     * Null until an address is picked, and submitOrder() does nothing while it is null.
     */
    public UserAddress selectedAddress;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initViews() {
        addressInfoLayout = findViewById(R.id.address_info);
        addressSelectView = findViewById(R.id.address_none);
        nameText = findViewById(R.id.name_label);
        phoneText = findViewById(R.id.phone_text);
        addressText = findViewById(R.id.address_text);
        totalText = findViewById(R.id.total_text);
        addressSelectView.setOnClickListener(this);
        addressInfoLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit_order).setOnClickListener(this);
        goodsList = findViewById(R.id.recycler_view);
        // The extra must be the Serializable list that start() put in; the cast is unchecked.
        cartItems = (List<Cart>) getIntent().getSerializableExtra("data");
        goodsList.setAdapter(new ConfirmAdapter(cartItems));
        updateTotal();
    }

    /**
     * 提交订单
     */
    public final void submitOrder() {
        // Without a selected address, the tap is ignored with no message.
        if (selectedAddress == null) {
            return;
        }
        CreateOrderReq req = new CreateOrderReq();
        req.addressId = selectedAddress.id;
        req.note = "";
        // Each cart item becomes one Sku line, whatever its check flag, carrying its sku id,
        // quantity and cart id.
        List<CreateOrderReq.Sku> list = new ArrayList<>();
        for (Cart cart : cartItems) {
            CreateOrderReq.Sku sku = new CreateOrderReq.Sku();
            sku.skuId = cart.skuId;
            sku.num = cart.number;
            sku.cartId = cart.id;
            list.add(sku);
        }
        req.list = list;
        ApiClient.execute(ApiClient.getApi().createOrder(req), new ResultCallback<CreateOrder>() {
            @Override
            public void onResponse(ResponseResult<CreateOrder> result) {
                // A null result is reported the same way as a network failure.
                if (result == null) {
                    ToastUtils.showShort("网络错误");
                    return;
                }
                if (result.status == 200) {
                    // EVENT_ORDER is posted before the pay screen opens with the created order.
                    EventManager.sendEvent(Constants.EVENT_ORDER);
                    PayActivity.start(ConfirmActivity.this, result.data);
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShort("网络错误");
            }
        });
    }

    /**
     * Sums price times number over the checked items and shows the sum at two decimal places.
     * Example: checked items at 12.50 × 2 and 3.00 × 1 give 28.00, and an unchecked item adds
     * nothing.
     */
    public final void updateTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (Cart cart : cartItems) {
            if (cart.check) {
                total = total.add(cart.price.multiply(BigDecimal.valueOf(cart.number.intValue())));
            }
        }
        totalText.setText(UpdateUtil.formatDecimalScale(total, 2));
    }

    @Subscribe
    public void onEvent(Message message) {
        if (message == null) return;
        // EVENT_SELECT_ADDRESS carries a UserAddress under "data"; it replaces the none view with the
        // address details.
        if (message.what == Constants.EVENT_SELECT_ADDRESS) {
            selectedAddress = (UserAddress) message.getData().getSerializable("data");
            addressSelectView.setVisibility(View.GONE);
            addressInfoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(selectedAddress.phone);
            nameText.setText(selectedAddress.name);
            // The area and details strings are joined with no separator.
            addressText.setText(selectedAddress.area + selectedAddress.details);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.address_none:
            case R.id.address_info:
                // Both address views open the address list in selection mode, and the choice comes
                // back through onEvent().
                AddressListActivity.startWithMode(this, true);
                break;
            case R.id.submit_order:
                submitOrder();
                break;
        }
    }

    /**
     * The list is stored as a Serializable, so it must be a list type that actually implements
     * Serializable, such as ArrayList.
     */
    public static void start(Context context, List<Cart> cartList) {
        Intent i = new Intent(context, ConfirmActivity.class);
        i.putExtra("data", (Serializable) cartList);
        context.startActivity(i);
    }
}
