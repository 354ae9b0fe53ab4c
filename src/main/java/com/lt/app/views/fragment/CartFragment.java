/*
 * Shows the shopping cart, keeps a running total of the checked items and starts checkout with
 * them. loadCart fetches the list and, on success, builds a new CartAdapter with its empty view,
 * check toggle, long-press delete and total callback, then swaps it into the list; calculateTotal
 * and checkout both read whichever adapter is current. Loads happen at start, on pull-to-refresh
 * and when an order event arrives on the bus. Deleting asks for confirmation and drops the row
 * only after the server answers 200.
 */
package com.lt.app.views.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lt.app.R;
import com.lt.app.base.BaseFragment;
import com.lt.app.data.Constants;
import app.callback.ActionCallback;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Cart;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.ui.support.Dialogs;
import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;
import com.lt.app.views.activity.ConfirmActivity;
import com.lt.app.views.adapter.CartAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = CartFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    /**
     * Null until the first successful load; calculateTotal and checkout treat that as an empty
     * cart.
     */
    public CartAdapter adapter;
    public TextView totalPriceView;
    public SwipeRefreshLayout swipeRefreshLayout;

    private void refreshCart() {
        loadCart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initViews(LayoutInflater inflater) {
        totalPriceView = findView(R.id.tx_amount);
        recyclerView = findView(R.id.recycler_view);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshCart());
        loadCart();
        // Runs before the request returns, so with no adapter yet the total reads as zero at once.
        calculateTotal();

        findView(R.id.btn_checkout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_checkout) {
            checkout();
        }
    }

    @Subscribe
    public void onEvent(Message event) {
        if (event == null) {
            return;
        }

        // an order event: cart contents changed elsewhere, reload
        if (event.what == Constants.EVENT_ORDER) {
            loadCart();
        }
    }

    /**
     * Collects checked items in list order and hands only those to the confirm screen; with none
     * checked it shows a toast and stays here.
     */
    public final void checkout() {
        List<Cart> checkItems = new ArrayList<>();
        if (adapter != null && adapter.getData() != null) {
            for (Cart item : adapter.getData()) {
                if (item.check) {
                    checkItems.add(item);
                }
            }
        }
        if (checkItems.isEmpty()) {
            ToastUtils.showShort("请选择购物车商品");
            return;
        }
        ConfirmActivity.start(getContext(), checkItems);
    }

    public final void loadCart() {
        ApiClient.execute(ApiClient.getApi().getCartList(), new ResultCallback<List<Cart>>() {
            @Override
            public void onResponse(ResponseResult<List<Cart>> result) {
                // The spinner is stopped on every response, success or not, so a failed status
                // does not leave the refresh indicator running.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (result.status == 200) {
                    // Each successful load replaces the previous adapter, and all its listeners
                    // are wired again from scratch.
                    adapter = new CartAdapter(result.data, new ActionCallback() {
                        @Override
                        public void onAction() {
                            calculateTotal();
                        }
                    });
                    // Inflated without a parent; its button posts a buy event for other screens to
                    // act on.
                    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_cart, null);
                    emptyView.findViewById(R.id.btn_go_go).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.sendEvent(Constants.EVENT_BUY);
                        }
                    });
                    adapter.setEmptyView(emptyView);
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            if (view.getId() == R.id.check) {
                                // Goes through the typed outer field because the callback
                                // parameter is a raw BaseQuickAdapter without toggleCheck; the
                                // total is recomputed right after so the sum follows the mark.
                                CartFragment.this.adapter.toggleCheck(position);
                                calculateTotal();
                            }
                        }
                    });
                    adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                            Cart cart = CartFragment.this.adapter.getItem(position);
                            // The item and position are captured now, so the delete confirmed
                            // later targets the row pressed; returning false leaves the long press
                            // unconsumed.
                            Dialogs.showConfirmDialog(getActivity(), () -> confirmDelete(cart, position));
                            return false;
                        }

                        private void confirmDelete(final Cart cart, int position) {
                            delete(cart, position);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                }
                // Runs even on a failed status so the total shown matches whichever adapter is
                // current.
                calculateTotal();
            }

            @Override
            public void onError() {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void delete(Cart cart, int position) {
        ApiClient.execute(ApiClient.getApi().deleteCart(cart.id), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result.status == 200) {
                    // The row leaves the list only after the server confirms; any other status
                    // shows the server's message and keeps it.
                    adapter.delete(position);
                    ToastUtils.showShort("移除成功");
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Sums price times quantity over checked items with BigDecimal, so money adds without binary
     * rounding; checked items at 12.50 x 2 and 3.00 x 1 give 28.00, shown as "￥28.00".
     */
    public final void calculateTotal() {
        if (adapter != null && adapter.getData() != null) {
            List<Cart> data = adapter.getData();
            BigDecimal result = BigDecimal.ZERO;
            for (Cart item : data) {
                if (item.check) {
                    result = result.add(item.price.multiply(BigDecimal.valueOf(item.number)));
                }
            }
            totalPriceView.setText(TextUtil.formatPriceSpan("￥" + result.toPlainString(), 20));
        } else {
            // Without an adapter the total is a fixed zero amount in the same span format at size
            // 20.
            totalPriceView.setText(TextUtil.formatPriceSpan("￥0.00", 20));
        }
    }
}
