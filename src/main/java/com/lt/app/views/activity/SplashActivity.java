/*
 * Keeps the splash screen up until the remote config has loaded and the splash ad has closed or
 * failed, then opens the main screen 800 ms later. The config, ad and lifecycle callbacks each
 * call tryEnterMain, which acts on the two state fields and the resumed flag. A failed config load
 * closes the screen at once, whatever the ad state. The user refresh runs alongside, and its
 * result is not used here.
 */
package com.lt.app.views.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.ad.config.ContainerConfig;
import app.manager.ConfigManager;
import app.manager.UserManager;
import app.ad.util.ToastUtils;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.res.Config;
import com.lt.app.data.res.UserInfo;
import com.mirinor.mob.QbManager;

public class SplashActivity extends BaseActivity {
    public FrameLayout splashContainer;

    public boolean resumed;

    // 0: pending, 1: loaded, 2: failed
    public int configState = 0;
    // 1 once the splash ad is closed or failed
    public int adState = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // tryEnterMain runs before resumed is set to true, so here it sees the value left by
        // onPause or by an earlier tryEnterMain.
        tryEnterMain();
        resumed = true;
    }

    @Override
    public void initViews() {
        splashContainer = findViewById(R.id.splash_ad_container);

        showSplashAd();

        ConfigManager.getInstance().fetchConfig(this::onConfigLoaded);

        UserManager.getInstance().refreshUser(new UserCallBack() {
            @Override
            public void onSuccess(UserInfo user) {

            }

            @Override
            public void onError() {

            }
        });
    }

    public final void showSplashAd() {
        ContainerConfig.Builder builder = new ContainerConfig.Builder();
        builder.setPositionId("YOUR_AD_POSITION_ID");
        builder.setUserId("");
        builder.setExtraData("");
        builder.setContainer(splashContainer);
        builder.setDisplayMode(1);
        builder.setAutoClose(false);

        QbManager.loadSplash(builder.build(), this, new QbManager.SplashAdapter() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(SplashActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                adState = 1;
                tryEnterMain();
            }

            @Override
            public void onDismiss() {
                adState = 1;
                tryEnterMain();
            }
        });
    }

    /**
     * A null config counts as failed (state 2); any other value counts as loaded (state 1).
     */
    private void onConfigLoaded(Config config) {
        if (config == null) {
            configState = 2;
        } else {
            configState = 1;
        }

        tryEnterMain();
    }

    /**
     * While either state is still 0, nothing happens. With both at 1 and resumed true, navigation
     * is posted. If resumed is false, it is set to true instead, so the next call, such as the one
     * from onResume, posts navigation.
     */
    public final void tryEnterMain() {
        if (configState == 2) {
            ToastUtils.showShort("启动失败请重新开启App");
            finish();
        } else if (configState == 1 && adState == 1) {
            if (resumed) {
                enterMainDelayed();
            } else {
                resumed = true;
            }
        }
    }

    public void enterMainDelayed() {
        // Posted on the main looper, so navigation runs on the UI thread 800 ms after the call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToMain();
            }
        }, 800);
    }

    public void navigateToMain() {
        navigateTo(MainActivity.class);
        finish();
    }
}
