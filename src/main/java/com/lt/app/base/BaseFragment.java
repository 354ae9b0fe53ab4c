/*
 * Common base for fragments: onCreateView inflates the layout from getLayoutId into rootView,
 * registers with EventManager if isEventBusEnabled is true, then calls initViews, and
 * onDestroyView unregisters. Any exception during this setup is logged and swallowed, so the
 * returned view may be null or only partly set up.
 */
package com.lt.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import shared.shop.core.event.bus.EventManager;

public abstract class BaseFragment extends Fragment {
    public View rootView = null;

    /**
     * rootView is null until onCreateView has run, so calling this earlier throws
     * NullPointerException.
     */
    public <T extends View> T findView(@IdRes int idRes) {
        return rootView.findViewById(idRes);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity activity = (BaseActivity) getActivity();
    }

    public void navigateTo(Class<?> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Inflated with no parent, so the layout root's layout parameters are not resolved
            // against a container.
            rootView = inflater.inflate(getLayoutId(), null);
            if (isEventBusEnabled()) {
                EventManager.getInstance().register(this);
            }
            initViews(inflater);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("devuser", String.valueOf(e.getMessage()));
        }
        return rootView;
    }

    public abstract int getLayoutId();

    public boolean isEventBusEnabled() {
        return false;
    }

    public abstract void initViews(LayoutInflater inflater);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so the subscription follows the view's
        // lifetime rather than the fragment's.
        if (isEventBusEnabled()) {
            EventManager.getInstance().unregister(this);
        }
    }

}
