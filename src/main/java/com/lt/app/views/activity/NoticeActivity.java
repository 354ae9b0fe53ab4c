/*
 * Shows a paged list of notices with pull-to-refresh and load-more on scroll, and opens a tapped
 * notice's jumpUrl in WebActivity. Both gestures go through loadData. It shares the loading flag,
 * which drops a request while another is in flight, and the page field, which holds the last page
 * asked for. A refresh resets to page 1 and replaces the adapter's data. A load-more moves to the
 * next page and appends to the list. initViews wires the adapter and refresh layout, then starts
 * the first load.
 */
package com.lt.app.views.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ad.util.ToastUtils;
import com.lt.app.ui.loadmore.CustomLoadMoreView;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Notice;
import com.lt.app.views.adapter.NoticeAdapter;

import java.util.List;

public class NoticeActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public NoticeAdapter adapter;
    /**
     * Last page requested, counted from 1; it stays 0 until the first load in initViews.
     */
    public int page;
    /**
     * True from the moment a request is sent until either callback runs.
     */
    public boolean loading;

    private void refresh() {
        loadData(true);
    }

    private void loadMore() {
        loadData(false);
    }

    /**
     * Example: after two load-mores that succeed, page is 3. A failing third load-more raises it
     * to 4 and then steps it back to 3, so the next scroll asks for page 4 again.
     */
    public final void loadData(boolean refresh) {
        // Dropping overlapping calls keeps a refresh and a load-more from both changing page and
        // both writing to the adapter.
        if (loading) {
            return;
        }
        if (refresh) {
            page = 1;
        } else {
            page = page + 1;
        }
        loading = true;
        ApiClient.execute(ApiClient.getApi().getNotices(page), new ResultCallback<Paged<Notice>>() {
            @Override
            public void onResponse(ResponseResult<Paged<Notice>> result) {
                loading = false;
                // The spinner is stopped on every outcome, also after a load-more, which never
                // started it.
                swipeRefreshLayout.setRefreshing(false);
                if (result.status != 200) {
                    // A failed page is asked for again on retry.
                    if (!refresh) page--;
                    adapter.loadMoreFail();
                    ToastUtils.showShort(result.message);
                } else {
                    // Load-more is switched on again after any successful response, even one with
                    // no data.
                    adapter.setEnableLoadMore(true);
                    // A null data block returns only after loading has been cleared, so later
                    // loads can still run.
                    if (result.data == null) {
                        return;
                    }
                    List<Notice> list = result.data.list;
                    if (refresh) {
                        adapter.setNewData(list);
                        // A refresh replaces the whole list, so the view scrolls back to the first
                        // item.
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
                // A failed refresh keeps the page at 1 and leaves the current items on screen;
                // only a load-more is stepped back and marked as failed.
                if (!refresh) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new NoticeAdapter();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter calls this when the list bound to recyclerView is scrolled near its end.
        adapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter hides the field, so the activity's adapter is
                // named in full to look up the tapped notice.
                WebActivity.start(NoticeActivity.this.adapter.getItem(position).jumpUrl, NoticeActivity.this);
            }
        });
        // The adapter shows this layout while its list is empty.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_view, null));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }
}
