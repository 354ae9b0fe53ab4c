/*
 * Lists orders of one type in pages. The type comes from the "index" argument and is sent with
 * every request. loadOrders owns the paging state, pageNum and a loading flag, which is shared by
 * pull-to-refresh, adapter load-more and the EVENT_ORDER bus event. Pull-to-refresh and that event
 * reload page 1, and load-more asks for the next page. Order actions are delegated to
 * OrderActionHandler, whose three dialog outcomes all post EVENT_ORDER; this fragment also
 * subscribes to it, so finishing an action reloads the list from page 1.
 */
package com.lt.app.views.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.DialogCallback;
import app.manager.OrderActionHandler;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.ad.util.ToastUtils;
import com.lt.app.ui.loadmore.CustomLoadMoreView;
import com.squareup.otto.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lt.app.R;
import com.lt.app.base.BaseFragment;
import com.lt.app.data.Constants;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Order;
import com.lt.app.views.activity.OrderActivity;
import com.lt.app.views.adapter.OrderListAdapter;

import java.util.List;

public class OrderListFragment extends BaseFragment {

    /**
     * True while a list request is in flight. It is cleared in both callbacks.
     */
    public boolean loading;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public OrderActionHandler orderActionHandler;
    public OrderListAdapter orderListAdapter;
    /**
     * One-based number of the last page requested.
     */
    public int pageNum;
    public int type;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void initViews(LayoutInflater inflater) {
        // getArguments() returns null when no arguments were set, so the fragment must be created
        // with a Bundle holding "index".
        this.type = getArguments().getInt("index");
        this.recyclerView = findView(R.id.rv_category_item);
        // Dismiss, cancel and confirm all post the same event, which onEvent turns into a page-1
        // reload.
        this.orderActionHandler = new OrderActionHandler(getContext(), 0L, new DialogCallback() {
            @Override
            public void onDismiss() {
                EventManager.sendEvent(Constants.EVENT_ORDER);
            }

            @Override
            public void onCancel() {
                EventManager.sendEvent(Constants.EVENT_ORDER);
            }

            @Override
            public void onConfirm() {
                EventManager.sendEvent(Constants.EVENT_ORDER);
            }
        });
        this.orderListAdapter = new OrderListAdapter();
        this.orderListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more is bound to the recycler view and asks for the next page.
        this.orderListAdapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, this.recyclerView);
        this.orderListAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        this.orderListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
        // The empty-order layout appears when the adapter has no data.
        this.orderListAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_state_empty_order, null));
        this.recyclerView.setAdapter(this.orderListAdapter);
        this.refreshLayout = findView(R.id.layout_refresh_onlyone);
        this.refreshLayout.setColorSchemeResources(R.color.check_box_blue, R.color.check_box_green, R.color.background_text);
        this.refreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
        // Page 1 is requested during view setup.
        loadOrders(true);
    }

    private void loadMore() {
        loadOrders(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OrderActivity.start(getContext(), this.orderListAdapter.getItem(position).orderId);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Order item = this.orderListAdapter.getItem(position);
        // The first button goes to handleOrderStatus and the second to handlePaymentStatus. Other
        // child ids are ignored.
        if (view.getId() == R.id.button_first) {
            this.orderActionHandler.handleOrderStatus(item);
        } else if (view.getId() == R.id.button_second) {
            this.orderActionHandler.handlePaymentStatus(item);
        }
    }

    private void refresh() {
        loadOrders(true);
    }

    @Subscribe
    public void onEvent(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            case Constants.EVENT_ORDER:
                loadOrders(true);
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public final void loadOrders(boolean refresh) {
        // While a request runs, further refresh or load-more calls are dropped, not queued.
        if (!this.loading) {
            if (refresh) {
                // A refresh resets to page 1, and a load-more steps forward; for example, from
                // page 3 it requests page 4.
                this.pageNum = 1;
            } else {
                this.pageNum++;
            }
            this.loading = true;
            ApiClient.execute(ApiClient.getApi().listOrders(this.type, this.pageNum), new ResultCallback<Paged<Order>>() {
                @Override
                public void onResponse(ResponseResult<Paged<Order>> response) {
                    OrderListFragment.this.loading = false;
                    OrderListFragment.this.refreshLayout.setRefreshing(false);
                    // On a non-200 status, a load-more steps back, so page 4 reverts to 3 and the
                    // next retry asks for 4 again.
                    if (response.status != 200) {
                        // A failed page is asked for again on retry.
                        if (!refresh) OrderListFragment.this.pageNum--;
                        OrderListFragment.this.orderListAdapter.loadMoreFail();
                        ToastUtils.showShort(response.message);
                        return;
                    }
                    // Any successful reply re-enables load-more.
                    OrderListFragment.this.orderListAdapter.setEnableLoadMore(true);
                    if (response.data != null) {
                        List<Order> list = response.data.list;
                        if (refresh) {
                            // A refresh replaces the data and scrolls to the top, and a load-more
                            // appends.
                            OrderListFragment.this.orderListAdapter.setNewData(list);
                            OrderListFragment.this.recyclerView.smoothScrollToPosition(0);
                        } else {
                            OrderListFragment.this.orderListAdapter.addData(list);
                        }
                        // A page with 20 or more items lets load-more continue; fewer ends it. For
                        // example, 20 items gives complete and 7 gives end.
                        if (list.size() >= 20) {
                            OrderListFragment.this.orderListAdapter.loadMoreComplete();
                        } else {
                            OrderListFragment.this.orderListAdapter.loadMoreEnd(false);
                        }
                    }
                }

                @Override
                public void onError() {
                    // A network error always clears the flag and the spinner. Only a load-more
                    // also rolls back the page and marks the load as failed.
                    OrderListFragment.this.loading = false;
                    OrderListFragment.this.refreshLayout.setRefreshing(false);
                    if (!refresh) {
                        OrderListFragment.this.pageNum--;
                        OrderListFragment.this.orderListAdapter.loadMoreFail();
                    }
                }
            });
        }
    }
}
