/*
 * Hosts four bottom tabs and shows one fragment per tab in a shared container. initViews builds
 * custom tab views from the parallel TAB_TITLES and TAB_ICONS arrays and adds a selection listener
 * that routes through switchTab to showFragment. It then shows the home tab, checks for an app
 * update and schedules a background update job. showFragment creates each fragment once, finds it
 * by tag afterwards, and tracks the visible one in currentFragment. Bus events reaching onEvent
 * can start an update check or jump to the category tab, carrying a category id that is handed to
 * a newly created fragment.
 */
package com.lt.app.views.activity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.manager.ConfigManager;
import app.manager.UserManager;
import app.ui.support.StatusBarUtil;
import app.ui.support.UpdateUtil;
import app.ui.fragment.FragmentFactory;
import shared.shop.core.event.bus.EventManager;
import com.squareup.otto.Subscribe;

import com.google.android.material.tabs.TabLayout;
import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.base.BaseFragment;
import com.lt.app.data.Constants;
import com.lt.app.data.res.AppVersion;
import com.lt.app.data.res.Config;
import com.lt.app.views.fragment.CartFragment;
import com.lt.app.views.fragment.CategoryFragment;
import com.lt.app.views.fragment.HomeFragment;
import com.lt.app.views.fragment.MineFragment;
import com.lt.app.views.service.AutoUpdateService;

public class MainActivity extends BaseActivity {
    public static final String[] TAB_TITLES = {"首页", "分类", "购物车", "我的"};
    /**
     * Indexed by tab position in parallel with TAB_TITLES, so both arrays must keep the same
     * length and order.
     */
    public static final int[] TAB_ICONS = {R.drawable.tab_home_selector,
            R.drawable.tab_category_selector, R.drawable.tab_cart_selector,
            R.drawable.tab_mine_selector};

    /**
     * Prompts only when the config exists and has an appUpdate whose update value is above 0.
     */
    private void checkAppUpdate() {
        Config config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            AppVersion appVersion = config.appUpdate;
            if (appVersion != null && appVersion.update > 0) {
                UpdateUtil.checkAppUpdate(this, appVersion);
            }
        }
    }

    /**
     * Last accepted tab position, used to jump back when a cart selection is refused.
     */
    public int selectedTab = 0;

    public TabLayout tabLayout;
    public BaseFragment currentFragment;
    /**
     * Category id given as the cid argument to a fragment when it is first created.
     */
    public int categoryId;

    public final void scheduleUpdateJob() {

        // Job id 100 names this job, so scheduling again with that id replaces the pending job.
        // The job runs no sooner than 60000 ms (one minute) and no later than 300000 ms (five
        // minutes).
        JobInfo.Builder builder = new JobInfo.Builder(100, new ComponentName(this, AutoUpdateService.class));
        builder.setMinimumLatency(1000 * 60);
        builder.setOverrideDeadline(1000 * 60 * 5);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());

    }

    /**
     * Positions 0, 1 and 2 map to home, category and cart; any other position falls through to the
     * mine tab, and each tab sets its own status bar color.
     */
    public final void switchTab(int position) {

        if (position == 0) {
            StatusBarUtil.setStatusBarColor(this, R.color.colorPrimary);
            showFragment(HomeFragment.TAG, R.id.container);
        } else if (position == 1) {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
            showFragment(CategoryFragment.TAG, R.id.container);
        } else if (position == 2) {
            StatusBarUtil.setStatusBarColor(this, R.color.yellow);
            showFragment(CartFragment.TAG, R.id.container);
        } else {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
            showFragment(MineFragment.TAG, R.id.container);
        }

    }

    public void showFragment(String tag, int containerId) {
        if (isFinishing()) return;
        // Looking up by tag reuses a fragment already held by the manager, so switching tabs keeps
        // each fragment instead of creating it again.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {

            fragment = FragmentFactory.createFragment(tag);
            // The cid argument is set only when categoryId is positive, such as after a home
            // category event.
            if(categoryId>0)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("cid",categoryId);
                fragment.setArguments(bundle);
            }
            if (fragment == null) {
                throw new NullPointerException("you should create a new Fragment by Tag" + tag);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(containerId, fragment, tag);

            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            currentFragment = fragment;
            // commitAllowingStateLoss lets the switch happen even after the activity's state has
            // been saved, but this change is then not kept in that saved state.
            transaction.commitAllowingStateLoss();
        } else {
            // Selecting the fragment that is already visible changes nothing.
            if(currentFragment==fragment)return;

            if (!fragment.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.add(containerId, fragment, tag);
                transaction.commitAllowingStateLoss();

                currentFragment = fragment;
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.hide(fragment);
                currentFragment = fragment;
                transaction.show(fragment).commitAllowingStateLoss();
            }

        }
    }

    public final View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, null);
        TextView text = view.findViewById(R.id.title);
        ImageView icon = view.findViewById(R.id.icon);

        text.setText(TAB_TITLES[position]);
        icon.setImageResource(TAB_ICONS[position]);
        return view;
    }

    @Subscribe
    public void onEvent(Message event) {

        if (event == null) return;
        if (event.what == Constants.EVENT_AUTO_UPDATE) {
            checkAppUpdate();
        } else if (event.what == Constants.EVENT_HOME_CATEGORY) {
            // pass the chosen category on and switch to the category tab
            Message message = Message.obtain();
            message.what = Constants.EVENT_SELECT_CATEGORY;
            Bundle bundle = event.getData();
            message.setData(bundle);
            // The id goes out as EVENT_SELECT_CATEGORY for listeners already on the bus. It is
            // also kept in categoryId for a category fragment that does not exist yet.
            EventManager.getInstance().post(message);
            categoryId = bundle.getInt("cid");
            // Selecting tab 1 runs the listener, which calls switchTab and then resets categoryId.
            tabLayout.getTabAt(1).select();
        } else if (event.what == Constants.EVENT_BUY) {
            tabLayout.getTabAt(1).select();
        }

    }

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createTabView(i));
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                // the cart tab needs a logged-in user; otherwise go back to the previous tab
                if (position == 2 && !UserManager.isLoggedIn(MainActivity.this)) {
                    tabLayout.getTabAt(selectedTab).select();
                    return;
                }
                selectedTab = position;
                switchTab(position);
                // The reset comes after switchTab, so the category id reaches only a fragment
                // created by this switch.
                categoryId = 0;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        switchTab(0);
        checkAppUpdate();

        scheduleUpdateJob();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
