/*
 * Shows the home screen. On view setup it wires the two top icons and pull-to-refresh, then
 * fetches the index payload and fills a banner, a notice label and two category lists from it.
 * Each refresh gesture re-runs the same fetch, and both the response and error paths stop the
 * refresh spinner. Category taps from either list are not handled here; they are posted as a
 * Message on the shared event bus, carrying the category id, for whichever subscriber listens for
 * EVENT_HOME_CATEGORY.
 */
package com.lt.app.views.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.ui.support.UpdateUtil;

import com.lt.app.R;
import com.lt.app.base.BaseFragment;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Category;
import com.lt.app.data.res.Index;
import com.lt.app.data.res.Product;
import com.lt.app.views.activity.NoticeActivity;
import com.lt.app.views.activity.ProductActivity;
import com.lt.app.views.activity.SearchActivity;
import com.lt.app.views.adapter.BannersAdapter;
import com.lt.app.views.adapter.CategoryAdapter;
import com.lt.app.views.adapter.CategoryItemAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

public class HomeFragment extends BaseFragment {

    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * View fields are assigned in initViews and read by the loadIndex callbacks, so a load must
     * not start before initViews has run.
     */
    public SwipeRefreshLayout refreshLayout;
    public TextView violationTipsLabel;
    public RecyclerView categoryRecycler;
    public RecyclerView categoryItemRecycler;
    public Banner banner;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(LayoutInflater inflater) {
        banner = findView(R.id.banner_view_pager);
        refreshLayout = findView(R.id.layout_refresh);
        violationTipsLabel = findView(R.id.tv_violation_tips_label);
        categoryRecycler = findView(R.id.rv_category);
        categoryItemRecycler = findView(R.id.rv_category_item);
        // Only the top category strip gets a layout manager here, and it scrolls horizontally.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        findView(R.id.iv_top_right_image).setOnClickListener(v -> {
            navigateTo(NoticeActivity.class);
        });

        findView(R.id.iv_top_left_image).setOnClickListener(v -> {
            navigateTo(SearchActivity.class);
        });

        refreshLayout.setColorSchemeResources(R.color.check_box_blue, R.color.check_box_green, R.color.background_text);
        refreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
        // The first load happens during view setup; pull-to-refresh later calls the same request
        // through refresh().
        loadIndex();
    }

    private void refresh() {
        loadIndex();
    }

    /**
     * Fires one asynchronous index request. Each section of the reply (banner, notice, category)
     * is applied only if present, so a missing section leaves whatever an earlier load put on
     * screen.
     */
    public final void loadIndex() {
        ApiClient.execute(ApiClient.getApi().getIndex(), new ResultCallback<Index>() {
            @Override
            public void onResponse(ResponseResult<Index> response) {
                // The spinner is stopped before the null checks, so a null response or an empty
                // payload still ends the refresh gesture.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (response == null) return;
                Index index = response.data;
                if (index == null) return;
                if (index.banner != null) {
                    // A new adapter and indicator are built on every successful load. The banner
                    // is tied to the fragment's view lifecycle, and the click listener is empty,
                    // so banner taps do nothing.
                    banner.setAdapter(new BannersAdapter(index.banner, true))
                            .addBannerLifecycleObserver(getViewLifecycleOwner())
                            .setIndicator(new CircleIndicator(getContext()))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(Object data, int position) {
                                }
                            });
                }
                if (response.data.notice != null) {
                    violationTipsLabel.setText(response.data.notice.title);
                }
                if (response.data.category != null) {
                    final CategoryAdapter categoryAdapter = new CategoryAdapter(response.data.category);
                    categoryRecycler.setAdapter(categoryAdapter);
                    // Top-strip taps are turned into a bus message rather than opening a screen
                    // here.
                    categoryAdapter.setOnItemClickListener((adapter, view, position) -> {
                        sendCategoryMessage(categoryAdapter.getItem(position));
                    });
                    // Item width is the screen width minus 72dp, halved. For example, a 1080 px
                    // screen at density 3 gives 1080 - 216 = 864, and 432 is passed to
                    // CategoryItemAdapter.
                    int width = UpdateUtil.getScreenWidth(getContext()) - UpdateUtil.dpToPx(getContext(), 72.0F);
                    // Both lists are built from the same category list. Product taps open the
                    // product screen by id, and category taps go through the same bus message as
                    // the top strip.
                    categoryItemRecycler.setAdapter(new CategoryItemAdapter(getContext(), response.data.category, width / 2, new CategoryItemAdapter.CategoryListener() {
                        @Override
                        public void onProductClick(Product product) {
                            ProductActivity.start(getContext(), product.id);
                        }

                        @Override
                        public void onCategoryClick(Category category) {
                            sendCategoryMessage(category);
                        }
                    }));
                }

            }

            @Override
            public void onError() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Takes a pooled Message, tags it with EVENT_HOME_CATEGORY and puts the id under the key
     * "cid". The category must be non-null, because its id is read directly.
     */
    public final void sendCategoryMessage(Category category) {
        Message message = Message.obtain();
        message.what = Constants.EVENT_HOME_CATEGORY;
        Bundle bundle = new Bundle();
        bundle.putInt("cid", category.id);
        message.setData(bundle);
        //发送消息
        EventManager.getInstance().post(message);
    }
}
