/*
 * Shows the order lists as fragments in a ViewPager tied to a TabLayout, opening on the tab index
 * given to start through the "position" extra. The back view closes the screen.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.views.adapter.OrderListFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

public class OrderListActivity extends BaseActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("position", page);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The index defaults to 0, the first tab, when the extra is missing.
        int page = getIntent().getIntExtra("position", 0);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        OrderListFragmentAdapter adapter = new OrderListFragmentAdapter(getSupportFragmentManager());
        // The TabLayout is linked before the adapter is set; it builds its tabs once the pager
        // gets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        // Up to five pages on each side stay alive, so switching tabs does not rebuild their
        // fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        // The pager already opens on item 0, so only a positive index needs to be set.
        if (page > 0) {
            viewPager.setCurrentItem(page);
        }

        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }
}
