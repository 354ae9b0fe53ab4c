/*
 * Logs in with a mobile number and password. One TextWatcher restyles the login button as the user
 * types, using the length limits in isInputValid. Clicking login hides the keyboard and calls
 * doLogin only if the same check passes. doLogin stores the returned token with Hawk, refreshes
 * the user through UserManager, and opens MainActivity only after that refresh succeeds. Every
 * failure path restores the button through resetLoginButton, and the register and forget links
 * open their own screens.
 */
package com.lt.app.views.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.support.KeyboardUtil;
import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;
import app.manager.UserManager;
import shared.shop.core.event.bus.EventManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import com.orhanobut.hawk.Hawk;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.LoginReq;
import com.lt.app.data.res.UserInfo;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public EditText mobileInput;
    public EditText passwordInput;
    public TextView loginButton;
    public QMUILoadingView loadingView;

    @Override
    public void initViews() {
        loadingView = findViewById(R.id.loading);
        mobileInput = findViewById(R.id.mobile_input);
        passwordInput = findViewById(R.id.password_input);
        loginButton = findViewById(R.id.login);

        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Both fields share one watcher, so editing either one re-checks the pair.
        mobileInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loginButton.setText("");
    }


    public final void resetLoginButton() {
        loadingView.setVisibility(View.GONE);
        loginButton.setText("登 录");
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only the background changes and the button stays clickable, so onClick repeats the
            // check before logging in.
            if (isInputValid()) {
                loginButton.setBackgroundResource(R.drawable.selector_load_button);
            } else {
                loginButton.setBackgroundResource(R.drawable.selector_load_button_disable);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Needs more than 10 characters in the mobile field and more than 7 in the password field. An
     * 11-digit number with an 8-character password passes; a 10-digit number fails.
     */
    public final boolean isInputValid() {
        return TextUtil.charSequenceLength(mobileInput.getText()) > 10 && TextUtil.charSequenceLength(passwordInput.getText()) > 7;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login:
                KeyboardUtil.hideKeyboard(this, mobileInput);
                if (isInputValid()) {
                    doLogin();
                }
                break;
            case R.id.forget:
                navigateTo(ForgetActivity.class);
                break;
            case R.id.register:
                navigateTo(RegisterActivity.class);
                break;

        }

    }

    public final void doLogin() {
        // The spinner replaces the label until one of the callbacks below calls resetLoginButton.
        showLoading();
        LoginReq req = new LoginReq();
        req.mobile = TextUtil.getTextOrEmpty(mobileInput);
        req.password = TextUtil.getTextOrEmpty(passwordInput);
        ApiClient.execute(ApiClient.getApi().login(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> response) {
                if (response == null) {
                    resetLoginButton();
                    return;
                }
                if (response.status == 200) {
                    // The token is saved before the user refresh is requested and stays saved even
                    // if that refresh fails.
                    Hawk.put("lt-token", response.data);
                    ToastUtils.showShort("登录成功");
                    UserManager.getInstance().refreshUser(new UserCallBack() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // EVENT_LOGIN is sent only after the user info has loaded; then the
                            // main screen opens and this one closes.
                            EventManager.sendEvent(Constants.EVENT_LOGIN);
                            resetLoginButton();
                            navigateTo(MainActivity.class);
                            finish();
                        }

                        @Override
                        public void onError() {
                            resetLoginButton();
                            ToastUtils.showShort("获取用户信息失败");
                        }
                    });

                } else {
                    resetLoginButton();
                    ToastUtils.showShort(response.message);
                }
            }

            @Override
            public void onError() {
                resetLoginButton();
            }
        });

    }
}
