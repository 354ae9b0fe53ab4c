/*
 * Shows whether the user has signed and lets them start signing. The signed flag starts from the
 * cached user, and the server is queried without animation only when it is not already set.
 * Tapping the label or the outer ring calls requestSign. On success that shows a dialog with the
 * returned data and sets needRefresh, so each later onResume queries the status again with the
 * ring animation. Every status result ends in applySignButtonState, which sets the label and
 * attaches or removes the click listeners.
 */
package com.lt.app.views.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.UserManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.ui.support.Dialogs;
import app.ad.util.ToastUtils;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.UserInfo;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    public ImageView innerRing;
    public ImageView outerRing;

    /**
     * Defaults to false, so with no cached user the unsigned path is taken.
     */
    public Boolean signed = false;

    public TextView signTextView;

    // set after a sign request, so the status is queried again on resume
    public boolean needRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public void initViews() {
        signTextView = findViewById(R.id.sign_sign_text);

        innerRing = findViewById(R.id.sign_ring_inner);
        outerRing = findViewById(R.id.sign_ring_outer);

        UserInfo user = UserManager.getInstance().getUser();
        if (user != null) {
            signed = user.isSign;
        }

        // When the cache already says signed, nothing is queried and applySignButtonState is not
        // called here, so the label stays as the layout sets it and no sign listeners are
        // attached.
        if (!signed) {
            loadSignStatus(false);
        }

        findViewById(R.id.header_back).setOnClickListener(this);
    }

    /**
     * Click listeners are attached only in the unsigned branch; the signed branch removes them.
     */
    public final void applySignButtonState() {
        if (signed) {
            signTextView.setText("签约成功");
            signTextView.setOnClickListener(null);
            outerRing.setOnClickListener(null);
        } else {
            signTextView.setText("开始签约");
            signTextView.setOnClickListener(this);
            outerRing.setOnClickListener(this);
        }
    }

    public final void showQueryingState() {
        signTextView.setText("签约查询中");
        startRingAnimations();
    }

    /**
     * hasAnimation is false for the first load from initViews and true for the reload in onResume.
     */
    public final void loadSignStatus(boolean hasAnimation) {
        if (hasAnimation) {
            showQueryingState();
        }

        ApiClient.execute(ApiClient.getApi().querySignStatus(), new ResultCallback<Integer>() {

            @Override
            public void onResponse(ResponseResult<Integer> result) {
                // Animations stop before the status check, so failed responses stop them too. The
                // button keeps the state known so far, so signing can still start.
                clearAnimations();
                if (result == null || result.status != 200) {
                    applySignButtonState();
                    return;
                }

                // Only data 1 counts as signed. The cached user is then updated and saved before
                // EVENT_TRADE_PASSWORD is posted. A not-signed answer never clears a cached signed
                // flag.
                signed = (result.data == 1);
                if (signed) {
                    UserInfo user = UserManager.getInstance().getUser();
                    user.isSign = true;
                    UserManager.getInstance().setUser(user);
                    EventManager.sendEvent(Constants.EVENT_TRADE_PASSWORD);
                }

                applySignButtonState();
            }

            @Override
            public void onError() {
                // A network error takes the same path as a failed status: the rings stop and the
                // button keeps the state known so far.
                clearAnimations();
                applySignButtonState();
            }
        });
    }

    public final void startInnerRing() {
        // The inner ring grows from 1 to 1.4 times its size around its center while fading from 1
        // to 0.5, over 800 ms. Passing true makes the set share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        scaleAnimation.setDuration(800);
        // The rings loop until clearAnimations.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        innerRing.startAnimation(animationSet);
    }

    public final void startOuterRing() {
        AnimationSet animationSet = new AnimationSet(true);
        // The outer ring goes from 1.4 to 1.8 times its size and from 0.5 to 0.1 alpha, starting
        // where the inner ring's scale and alpha end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.4f, 1.8f, 1.4f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.1f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        outerRing.startAnimation(animationSet);
    }

    public final void startRingAnimations() {
        startInnerRing();
        startOuterRing();
    }

    public final void clearAnimations() {
        innerRing.clearAnimation();
        outerRing.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                onBackPressed();
                break;

            case R.id.sign_ring_outer:
            case R.id.sign_sign_text:
                requestSign();
                break;
        }
    }

    public final void requestSign() {
        // The rings play during the request and are cleared in every callback path.
        startRingAnimations();
        ApiClient.execute(ApiClient.getApi().requestSign(), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                clearAnimations();
                if (result == null) {
                    return;
                }

                if (result.status == 200) {
                    // needRefresh is never reset in this class, so every onResume after one
                    // successful request queries the status again.
                    needRefresh = true;
                    Dialogs.showSignDialog(SignActivity.this, result.data);
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {
                clearAnimations();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries the status with the ring animation only after a sign request has succeeded.
        if (needRefresh) {
            loadSignStatus(true);
        }
    }
}
