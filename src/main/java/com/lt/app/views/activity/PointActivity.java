/*
 * Shows a points balance passed in by start, above a paged list of asset bills fetched with type
 * 3. It has pull-to-refresh and load-more, and both go through loadData. The loading flag drops
 * requests while one is in flight, and page holds the last page asked for. A refresh resets to
 * page 1 and replaces the list; a load-more moves to the next page and appends. initViews wires
 * the views, starts the first load and binds the back view to onBackPressed.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ad.util.ToastUtils;
import com.lt.app.ui.loadmore.CustomLoadMoreView;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.AssetBill;
import com.lt.app.views.adapter.PointAdapter;

import java.util.List;

public class PointActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public PointAdapter adapter;
    /**
     * Last page requested, counted from 1; it is 0 before the first load.
     */
    public int page;
    public TextView amountText;
    /**
     * True while a request is outstanding; both callbacks clear it.
     */
    public boolean loading;

    private void refresh() {
        loadData(true);
    }

    private void loadMore() {
        loadData(false);
    }

    /**
     * The amount is passed and shown as text, with no formatting.
     */
    public static void start(Context context, String amount) {
        Intent intent = new Intent(context, PointActivity.class);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }


    /**
     * Example: with page at 2, a failing load-more raises it to 3 and steps it back to 2, so the
     * next scroll asks for page 3 again.
     */
    public final void loadData(boolean refresh) {
        // Overlapping calls are dropped so a refresh and a load-more cannot both change page.
        if (loading) {
            return;
        }
        if (refresh) {
            page = 1;
        } else {
            page = page + 1;
        }
        loading = true;
        // The first argument is always 3 here; only the page changes between calls.
        ApiClient.execute(ApiClient.getApi().getAssetBills(3, page), new ResultCallback<Paged<AssetBill>>() {
            @Override
            public void onResponse(ResponseResult<Paged<AssetBill>> result) {
                loading = false;
                // The spinner is stopped on every outcome, including load-more responses.
                swipeRefreshLayout.setRefreshing(false);
                if (result.status != 200) {
                    // A failed page is asked for again on retry.
                    if (!refresh) page--;
                    adapter.loadMoreFail();
                    ToastUtils.showShort(result.message);
                } else {
                    adapter.setEnableLoadMore(true);
                    // A null data block returns after loading is cleared, so the next gesture can
                    // load again.
                    if (result.data == null) {
                        return;
                    }
                    List<AssetBill> list = result.data.list;
                    if (refresh) {
                        adapter.setNewData(list);
                        // A refreshed list scrolls back to its first item.
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        adapter.addData(list);
                    }
                    // a page holds 20 items; fewer means the last page
                    if (list.size() < 20) {
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError() {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // A failed refresh keeps the current items and page 1; only a load-more is stepped
                // back and marked as failed.
                if (!refresh) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void initViews() {
        amountText = findViewById(R.id.point_amount_text);
        // A missing extra gives null, which TextView shows as empty text.
        amountText.setText(getIntent().getStringExtra("amount"));

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new PointAdapter();

        // 加载更多
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        // The adapter shows this layout while it has no bills.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_view, null));
        recyclerView.setAdapter(adapter);

        // 下拉刷新
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(() -> refresh());

        loadData(true);

        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_point;
    }
}
