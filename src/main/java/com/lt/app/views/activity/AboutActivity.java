/*
 * Shows the app name with its version and whether the server reports a newer build. Config is
 * fetched once on open to colour the update text. It is fetched again on each tap of that text,
 * which hands the AppVersion to UpdateUtil when update is above zero and shows a toast otherwise.
 * Both paths apply the same test, so they must change together.
 */
package com.lt.app.views.activity;

import android.view.View;
import android.widget.TextView;

import app.manager.ConfigManager;
import app.manager.UserManager;
import app.ad.util.ToastUtils;
import app.ui.support.UpdateUtil;

import com.lt.app.base.BaseActivity;
import com.lt.app.data.res.Config;
import com.lt.app.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public TextView versionText;
    public TextView updateStatusText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        versionText = findViewById(R.id.app_version_text);
        updateStatusText = findViewById(R.id.check_update_text);
        // The version suffix is a fixed literal, so it needs editing by hand with each release.
        versionText.setText(getString(R.string.app_name) + " v1.6");
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.app_about_btn).setOnClickListener(this);
        findViewById(R.id.user_deregister_btn).setOnClickListener(this);
        updateStatusText.setOnClickListener(this);
        // The callback copes with a null config by showing the up-to-date text in blue.
        ConfigManager.getInstance().fetchConfig(this::showUpdateStatus);
    }

    //显示更新文本
    private void showUpdateStatus(Config config){
        // update 1 with updateVersion "1.7" shows "最新v1.7" in red; a null config, a null appUpdate
        // or update 0 shows the blue up-to-date text.
        if(config != null && config.appUpdate != null && config.appUpdate.update > 0){
            updateStatusText.setText("最新v" + config.appUpdate.updateVersion);
            updateStatusText.setTextColor(getResources().getColor(R.color.c_red));
        } else {
            updateStatusText.setText("当前已是最新版本");
            updateStatusText.setTextColor(getResources().getColor(R.color.c_blue));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.check_update_text:
                checkUpdate();
                break;

            case R.id.app_about_btn:
                ConfigManager.getInstance().getConfig();
                break;

            case R.id.user_deregister_btn:
                UserManager.isLoggedIn(this);
                break;

            default:
                break;
        }
    }

    public final void checkUpdate() {
        ConfigManager.getInstance().fetchConfig(this::startUpdate);
    }

    private void startUpdate(Config config) {
        if(config != null && config.appUpdate != null && config.appUpdate.update > 0){
            UpdateUtil.checkAppUpdate(this, config.appUpdate);
        } else {
            ToastUtils.showShort("当前已是最新版本");
        }
    }
}
