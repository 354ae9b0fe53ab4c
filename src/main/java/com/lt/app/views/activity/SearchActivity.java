/*
 * Product search in a two-column grid, with pull-to-refresh and paged load-more. The search button
 * and a swipe both load page 1 with the current input text. The adapter's load-more listener asks
 * for the next page and reuses the saved keyword. pageIndex, keyword and isLoading are shared by
 * every request: isLoading drops calls while a request is running, and pageIndex steps back when a
 * later page fails so the same page is asked for again. A page with fewer than 20 items ends
 * load-more.
 */
package com.lt.app.views.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ui.support.StatusBarUtil;
import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;
import app.ui.support.UpdateUtil;
import com.lt.app.ui.loadmore.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Product;
import com.lt.app.views.adapter.ProductAdapter;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

  private EditText searchInput;
  private SwipeRefreshLayout refreshLayout;
  private RecyclerView resultList;

  private ProductAdapter productAdapter;

  /**
   * Starts at 1; holds the page most recently requested.
   */
  private int pageIndex;
  private String keyword;
  /**
   * True from sending a request until its callback runs.
   */
  private boolean isLoading;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        onBackPressed();
        break;
      case R.id.searchButton:
        loadProducts(true);
        break;
      default:
        break;
    }
  }

  @Override
  public void initViews() {
    StatusBarUtil.setStatusBarColor(this, R.color.qmui_config_color_red);
    searchInput = findViewById(R.id.searchInput);
    refreshLayout = findViewById(R.id.swipeRefreshLayout);
    resultList = findViewById(R.id.resultList);
    resultList.setLayoutManager(new GridLayoutManager(this, 2));

    findViewById(R.id.searchButton).setOnClickListener(this);
    findViewById(R.id.back).setOnClickListener(this);
    // Screen width minus 41 dp, halved with integer division: on a 1080 px screen at 3x density,
    // (1080 - 123) / 2 = 478.
    int margin = (UpdateUtil.getScreenWidth(this) - UpdateUtil.dpToPx(this, 41.0F)) / 2;
    productAdapter = new ProductAdapter(margin);
    productAdapter.setLoadMoreView(new CustomLoadMoreView());
    // Reaching the end of the list calls loadMore, which asks for the next page.
    productAdapter.setOnLoadMoreListener(this::loadMore, resultList);
    productAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
    productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the product screen with the id of the tapped item.
        ProductActivity.start(SearchActivity.this, productAdapter.getItem(position).id);
      }
    });
    resultList.setAdapter(productAdapter);
    refreshLayout.setColorSchemeResources(R.color.color_ff363c, R.color.color_ff9148,
        R.color.color_aoss_red);
    refreshLayout.setOnRefreshListener(this::refreshProducts);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_search;
  }


  private void loadMore() {
    loadProducts(false);
  }

  private void refreshProducts() {
    loadProducts(true);
  }

  /**
   * @param needRefresh 是否清空后刷新
   */
  private void loadProducts(final boolean needRefresh) {

    // A refresh that arrives during a load-more is dropped, not queued.
    if (isLoading) {
      return;
    }
    // A later page keeps the keyword of the search it continues.
    if (needRefresh) {
      keyword = TextUtil.getTextOrEmpty(searchInput);
      pageIndex = 1;
    } else {
      pageIndex++;
    }
    isLoading = true;
    ApiClient.execute(ApiClient.getApi().getProductList(0, keyword, pageIndex),
        new ResultCallback<Paged<Product>>() {
          @Override
          public void onResponse(ResponseResult<Paged<Product>> response) {
            // The in-flight flag and the refresh spinner are cleared before any status check.
            isLoading = false;
            refreshLayout.setRefreshing(false);

            if (response.status != 200) {
              // A failed page is asked for again on retry.
              if (!needRefresh) pageIndex--;
              productAdapter.loadMoreFail();
              ToastUtils.showShort(response.message);
              return;
            }

            // Load-more is turned back on after any status-200 response.
            productAdapter.setEnableLoadMore(true);

            // Null data leaves the list unchanged, and the advanced page number is kept.
            if (response.data == null) {
              return;
            }

            List<Product> list = response.data.list;
            if (needRefresh) {
              productAdapter.setNewData(list);
              resultList.smoothScrollToPosition(0);
            } else {
              productAdapter.addData(list);
            }
            // 20 appears to be the page size: 12 items ends load-more, and exactly 20 allows one
            // more request, which may come back empty.
            if (list.size() < 20) {
              productAdapter.loadMoreEnd(false);
            } else {
              productAdapter.loadMoreComplete();
            }
          }

          @Override
          public void onError() {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            // After an error only a load-more rolls back; a failed refresh keeps page 1 and the
            // old list.
            if (!needRefresh) {
              pageIndex--;
              productAdapter.loadMoreFail();
            }
          }
        });
  }

}
