/*
 * Shows product categories as tabs over a ViewPager, one page each, from a list fetched when the
 * view is built. A requested category id, from the "cid" argument or a select-category bus event,
 * is kept in categoryId and turned into a page index by matching ids. An event arriving before the
 * list loads only updates categoryId, which the load then applies.
 */
package com.lt.app.views.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;

import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;

import com.lt.app.R;
import com.lt.app.base.BaseFragment;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Category;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import com.lt.app.views.adapter.CategoryPageAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class CategoryFragment extends BaseFragment {
    public static final String TAG = CategoryFragment.class.getSimpleName();
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public CategoryPageAdapter pageAdapter;
    public int categoryId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initViews(LayoutInflater inflater) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getInt("cid");
        }
        viewPager = findView(R.id.view_pager);
        tabLayout = findView(R.id.tab_layout);

        ApiClient.execute(ApiClient.getApi().getCategoryList(), new ResultCallback<List<Category>>() {
            @Override
            public void onResponse(final ResponseResult<List<Category>> result) {
                if (result == null) {
                    return;
                }
                pageAdapter = new CategoryPageAdapter(getChildFragmentManager(), result.data);
                // The tabs are linked before the adapter is set; TabLayout then rebuilds its tabs
                // when the pager's adapter changes.
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setAdapter(pageAdapter);

                // An id of zero or less means no request, leaving the first page shown.
                if (categoryId > 0) {
                    // Posting defers the jump to a later pass of the main thread, after the
                    // adapter change has been applied.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            selectCategoryPage(result.data);
                        }
                    });
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Subscribe
    public void onEvent(Message event) {
        if (event == null) {
            return;
        }

        // switch to the category given by "cid"
        if (event.what == Constants.EVENT_SELECT_CATEGORY) {
            categoryId = event.getData().getInt("cid");
            if (pageAdapter != null) {
                selectCategoryPage(pageAdapter.getCategories());
            }
        }
    }

    /**
     * Walks the list in order and moves the pager to each index whose id equals categoryId; with
     * no match the page stays where it is.
     */
    public final void selectCategoryPage(List<Category> categories) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == categoryId) {
                viewPager.setCurrentItem(i);
            }
        }
    }
}
