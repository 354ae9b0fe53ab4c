/*
 * Shows the user's balance and a paged list of asset bills, and starts withdrawals. The balance
 * first comes from the "amount" extra that start() puts in the intent, and loadBalance() replaces
 * it with the server value whenever it succeeds. Pull-to-refresh and the adapter's load-more hook
 * both go through loadBills(), which tracks the page in pageIndex and uses the loading flag to
 * keep one bill request in flight at a time. A successful withdrawal reloads the balance but not
 * the bill list.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.PriceCallback;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ui.support.Dialogs;
import app.ad.util.ToastUtils;
import com.lt.app.ui.loadmore.CustomLoadMoreView;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.WithdrawReq;
import com.lt.app.data.res.AssetBill;
import com.lt.app.views.adapter.PointAdapter;

import java.math.BigDecimal;
import java.util.List;

public class AssetActivity extends BaseActivity implements View.OnClickListener {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public PointAdapter adapter;
    public TextView amountText;
    /**
     * One-based page last requested; loadBills() sets it to 1 on refresh, steps it up before each
     * load-more, and steps it back when that page fails.
     */
    public int pageIndex;
    /**
     * True while a bill request is outstanding; loadBills() returns early while it is set, so a
     * refresh during a load-more is dropped rather than queued.
     */
    public boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_asset;
    }

    @Override
    public void initViews() {
        amountText = findViewById(R.id.amount);
        amountText.setText(getIntent().getStringExtra("amount"));
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new PointAdapter();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter calls loadMore() when the list reaches its end, and that path advances
        // pageIndex.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, null));
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.red);
        refreshLayout.setOnRefreshListener(this::refresh);
        // The first load goes through the refresh path, so it also fetches the balance and starts
        // at page 1.
        loadBills(true);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
        findViewById(R.id.details).setOnClickListener(this);
    }

    private void refresh() {
        loadBills(true);
    }

    private void loadMore() {
        loadBills(false);
    }

    /**
     * Loads page pageIndex of the bills. A refresh resets to page 1, reloads the balance and
     * replaces the list, and anything else appends the next page. Example: after pages 1 and 2
     * have loaded, a load-more asks for page 3, and if that fails pageIndex drops back to 2 so the
     * next scroll asks for 3 again.
     */
    public final void loadBills(boolean refresh) {
        if (loading) return;
        if (refresh) {
            pageIndex = 1;
            loadBalance();
        } else {
            pageIndex++;
        }
        // Set only after the page is chosen, so the early return above leaves pageIndex unchanged.
        loading = true;
        ApiClient.execute(ApiClient.getApi().getAssetBills(1, pageIndex), new ResultCallback<Paged<AssetBill>>() {
            @Override
            public void onResponse(ResponseResult<Paged<AssetBill>> result) {
                loading = false;
                // Every response stops the refresh spinner, whether the request came from a pull
                // or a load-more.
                refreshLayout.setRefreshing(false);
                if (result.status != 200) {
                    // A failed page is asked for again on retry.
                    if (!refresh) pageIndex--;
                    adapter.loadMoreFail();
                    ToastUtils.showShort(result.message);
                    return;
                }
                adapter.setEnableLoadMore(true);
                Paged<AssetBill> data = result.data;
                // A success with no data leaves the list and the load-more state as they were.
                if (data == null) return;
                List<AssetBill> list = data.list;
                if (refresh) {
                    // A refresh replaces the whole list and scrolls back to the top.
                    adapter.setNewData(list);
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    adapter.addData(list);
                }
                // fewer than a full page means there is nothing more to load
                if (list.size() < 20) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError() {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A failed refresh only stops the spinner. A failed load-more rolls pageIndex back
                // and marks the load as failed so it can be retried.
                if (!refresh) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Fetches the balance and writes the server's string into amountText; a null result, a non-200
     * status or an error keeps the text already shown.
     */
    public final void loadBalance() {
        ApiClient.execute(ApiClient.getApi().getBalance(1), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result == null) return;
                if (result.status != 200) return;
                amountText.setText(result.data);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.details:
                navigateTo(WithdrawActivity.class);
                break;
            case R.id.withdraw:
                // The dialog returns the amount and trade password the user entered, and both go
                // straight to withdraw().
                Dialogs.showAmountDialog(this, new PriceCallback() {
                    @Override
                    public void onPrice(BigDecimal amount, String password) {
                        withdraw(amount, password);
                    }
                });
                break;
        }
    }

    /**
     * Sends a withdrawal for amount with the trade password. Status 798 opens the sign prompt and
     * 799 opens the prompt to set a trade password. Any other non-200 status shows the server
     * message, and 200 shows a toast and reloads the balance; network errors are ignored.
     */
    public final void withdraw(BigDecimal amount, String password) {
        WithdrawReq req = new WithdrawReq();
        req.amount = amount;
        req.tradePassword = password;
        ApiClient.execute(ApiClient.getApi().withdraw(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result == null) return;
                if (result.status == 798) {
                    Dialogs.showSignPrompt(AssetActivity.this);
                    return;
                }
                if (result.status == 799) {
                    Dialogs.showSetTranPwdPrompt(AssetActivity.this);
                    return;
                }
                if (result.status != 200) {
                    ToastUtils.showShort(result.message);
                    return;
                }
                ToastUtils.showShort("提现成功");
                loadBalance();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Opens this screen with amount as the balance to show until loadBalance() returns.
     */
    public static void start(Context context, String amount) {
        Intent i = new Intent(context, AssetActivity.class);
        i.putExtra("amount", amount);
        context.startActivity(i);
    }
}
