/*
 * Common base for screens: subclasses supply a layout id and initViews, and may override hooks for
 * event-bus registration and status-bar style. onCreate styles the status bar, sets the layout,
 * registers the activity in App's activity list and, when enabled, with EventManager, then calls
 * initViews. onDestroy undoes both registrations.
 */
package com.lt.app.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import shared.shop.core.event.bus.EventManager;
import app.ui.support.StatusBarUtil;

import com.lt.app.R;
import com.lt.app.App;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and null before it.
     */
    public BaseActivity self;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

        setupStatusBar();

        setContentView(getLayoutId());

        App.getInstance().addActivity(this);

        if (isEventBusEnabled()) {
            EventManager.getInstance().register(this);
        }
        // Called last, so subclasses can find views in the layout and are already registered for
        // events.
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onDestroy() {
        super.onDestroy();

        App.getInstance().removeActivity(this);
        if (isEventBusEnabled()) {
            EventManager.getInstance().unregister(this);
        }
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    public void navigateTo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void setupStatusBar() {
        // A light bar gets a transparent background, otherwise the color from getStatusBarColor;
        // isLightStatusBar is also passed to the dark-mode call when the status bar is enabled.
        if (isLightStatusBar()) {
            StatusBarUtil.setTransparentStatusBar(this);
        } else {
            StatusBarUtil.setStatusBarColor(this, getStatusBarColor());
        }

        if (isStatusBarEnabled()) {
            StatusBarUtil.setStatusBarDarkMode(this, true, isLightStatusBar());
        }
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isLightStatusBar() {
        return false;
    }

    /**
     * Returns a color resource id, not a packed color value.
     */
    public int getStatusBarColor() {
        return R.color.white;
    }

}
