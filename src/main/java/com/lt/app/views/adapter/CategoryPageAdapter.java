/*
 * Pages through categories, building a fresh CategoryPageFragment for each position with the
 * category id passed in its arguments under "cid", and using the category name as the page title.
 */
package com.lt.app.views.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lt.app.data.res.Category;
import com.lt.app.views.fragment.CategoryPageFragment;

import java.util.List;

public class CategoryPageAdapter extends FragmentPagerAdapter {

    public List<Category> categories;

    public CategoryPageAdapter(@NonNull FragmentManager fm, List<Category> categories) {
        // With this behavior only the fragment currently shown reaches the resumed state; the
        // others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so no fragments are requested.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public @NonNull
    Fragment getItem(int position) {
        Fragment fragment = new CategoryPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", categories.get(position).id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public @Nullable
    CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
