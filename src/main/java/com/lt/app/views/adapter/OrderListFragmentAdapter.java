package com.lt.app.views.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lt.app.views.fragment.OrderListFragment;

/**
 * One OrderListFragment per order status; the page index is its "index" argument (0 = all).
 */
public class OrderListFragmentAdapter extends FragmentPagerAdapter {

    public static final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "已完成"};

    public OrderListFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public @NonNull
    Fragment getItem(int position) {
        Fragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public @Nullable
    CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
