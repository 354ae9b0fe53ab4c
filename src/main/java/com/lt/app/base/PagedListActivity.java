package com.lt.app.base;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ad.util.ToastUtils;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.ui.loadmore.CustomLoadMoreView;

import java.util.List;

import rx.Observable;

/**
 * A screen listing one paged backend list, 1-based pages of 20, with pull-to-refresh and
 * load-more. Its layout holds recycler_view and swipe_refresh_layout.
 */
public abstract class PagedListActivity<T> extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public BaseQuickAdapter<T, BaseViewHolder> adapter;
    public int page;
    public boolean loading;

    /** The request for one page. */
    public abstract Observable<ResponseResult<Paged<T>>> request(int page);

    /** Shows the adapter's pages, with the empty view and refresh colours given, and loads the first. */
    public final void bind(BaseQuickAdapter<T, BaseViewHolder> adapter, int emptyLayout, int... refreshColors) {
        this.adapter = adapter;
        recyclerView = findViewById(R.id.recycler_view);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadData(false), recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(emptyLayout, null));
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(refreshColors);
        refreshLayout.setOnRefreshListener(() -> loadData(true));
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
        ApiClient.execute(request(page), new ResultCallback<Paged<T>>() {
            @Override
            public void onResponse(ResponseResult<Paged<T>> result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (result.status != 200) {
                    // A failed page is asked for again on retry.
                    if (!refresh) page--;
                    adapter.loadMoreFail();
                    ToastUtils.showShort(result.message);
                    return;
                }
                adapter.setEnableLoadMore(true);
                if (result.data == null) return;
                List<T> list = result.data.list;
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
                refreshLayout.setRefreshing(false);
                if (!refresh) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }
}
