package com.lt.app.views.activity;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ad.util.ToastUtils;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Withdraw;
import com.lt.app.ui.loadmore.CustomLoadMoreView;
import com.lt.app.views.adapter.WithdrawAdapter;

import java.util.List;

/**
 * Paged withdraw records (opened from AssetActivity) with pull-to-refresh and load-more; pages are
 * 1-based and hold 20 records.
 */
public class WithdrawActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public WithdrawAdapter adapter;
    public int page;
    public boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new WithdrawAdapter();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadData(false), recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, null));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.red);
        swipeRefreshLayout.setOnRefreshListener(() -> loadData(true));
        loadData(true);
    }

    /**
     * Calls made while a request is in flight are dropped, so page never advances twice for one
     * reply.
     */
    public final void loadData(boolean refresh) {
        if (loading) return;
        page = refresh ? 1 : page + 1;
        loading = true;
        ApiClient.execute(ApiClient.getApi().getWithdrawList(page), new ResultCallback<Paged<Withdraw>>() {
            @Override
            public void onResponse(ResponseResult<Paged<Withdraw>> result) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (result.status != 200) {
                    adapter.loadMoreFail();
                    ToastUtils.showShort(result.message);
                    return;
                }
                adapter.setEnableLoadMore(true);
                if (result.data == null) return;
                List<Withdraw> list = result.data.list;
                if (refresh) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
                if (list.size() < 20) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError() {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (!refresh) {
                    adapter.loadMoreFail();
                }
            }
        });
    }
}
