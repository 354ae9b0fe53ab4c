/*
 * Shows one category's products in a two-column grid with pull-to-refresh and paged load-more.
 * loadProducts serves both: refresh resets to page 1 and replaces the data, load-more advances the
 * page and appends, and the loading flag drops any call made while a request is in flight. A short
 * page ends load-more, and a failed load-more rolls back its page number so the same page is tried
 * again. Tapping a product opens its detail screen by id.
 */
package com.lt.app.views.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lt.app.R;
import com.lt.app.base.BaseFragment;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Product;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import com.lt.app.ui.loadmore.CustomLoadMoreView;
import app.ad.util.ToastUtils;
import app.ui.support.UpdateUtil;
import com.lt.app.views.activity.ProductActivity;
import com.lt.app.views.adapter.ProductAdapter;

import java.util.List;

public class CategoryPageFragment extends BaseFragment {
    public int categoryId;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProductAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_page;
    }

    @Override
    public void initViews(LayoutInflater inflater) {
        // Requires arguments holding "cid"; the category id stays fixed for the fragment's life.
        categoryId = getArguments().getInt("cid");
        swipeRefreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Item width is half of the screen width less 65dp; on a 1080 px screen at density 3 that
        // is (1080 - 195) / 2 = 442 px after integer division.
        int width = (UpdateUtil.getScreenWidth(getContext()) - UpdateUtil.dpToPx(getContext(), 65.0F)) / 2;
        adapter = new ProductAdapter(width);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductActivity.start(getContext(), CategoryPageFragment.this.adapter.getItem(position).id);
            }
        });
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshProducts());
        loadProducts(true);
    }

    private void loadMore() {
        loadProducts(false);
    }

    private void refreshProducts() {
        loadProducts(true);
    }

    public int pageIndex;
    /**
     * Keeps a refresh and a load-more from overlapping; both callbacks clear it.
     */
    public boolean loading;
    public final void loadProducts(final boolean refresh) {
        if (loading) {
            return;
        }

        if (refresh) {
            // Incremented before the request, so the first load-more after a refresh asks for page
            // 2.
            pageIndex = 1;
        } else {
            pageIndex += 1;
        }

        loading = true;
        ApiClient.execute(ApiClient.getApi().getProductList(categoryId, null, pageIndex), new ResultCallback<Paged<Product>>() {
            @Override
            public void onResponse(ResponseResult<Paged<Product>> result) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (result.status != 200) {
                    // A failed page is asked for again on retry.
                    if (!refresh) pageIndex -= 1;
                    adapter.loadMoreFail();
                    ToastUtils.showShort(result.message);
                    return;
                }
                // Re-enabled after every successful response, so load-more works again after a
                // refresh.
                adapter.setEnableLoadMore(true);
                if (result.data == null) {
                    return;
                }
                List<Product> list = result.data.list;
                if (refresh) {
                    adapter.setNewData(list);
                    // 回滚到顶部
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    adapter.addData(list);
                }
                // Fewer than 20 items marks the last page, and loadMoreEnd(false) keeps the end
                // footer visible; with exactly 20, another page is still requested and may come
                // back empty.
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
                // A failed refresh keeps page 1 and shows no load-more failure footer; only
                // load-more rolls back its page.
                if (!refresh) {
                    pageIndex -= 1;
                    adapter.loadMoreFail();
                }
            }
        });
    }
}
