/*
 * Shows the real-name verification state of the cached user and submits a name and ID card number
 * for verification. bindUserInfo() draws the screen from UserManager's user; a verified user sees
 * the stored name and ID card, with the inputs and the submit button hidden. submit() uses the
 * submitting flag to allow one request at a time. After a 200 response, refreshUserInfo() fetches
 * the user again and redraws the screen.
 */
package com.lt.app.views.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.manager.UserManager;
import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.AuthReq;
import com.lt.app.data.res.UserInfo;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class AuthActivity extends BaseActivity implements View.OnClickListener {
    public EditText nameInput, idCardInput;
    public TextView nameText, idCardText;
    public TextView submitButton;
    public QMUILoadingView loadingView;
    public ImageView authIcon;
    /**
     * True from startSubmitting() until finishSubmitting(); submit() returns early while it is
     * set, so repeated taps send one request.
     */
    public boolean submitting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initViews() {
        authIcon = findViewById(R.id.auth_icon);
        nameInput = findViewById(R.id.name_input);
        idCardInput = findViewById(R.id.id_card_input);
        nameText = findViewById(R.id.name_text);
        idCardText = findViewById(R.id.id_card_text);
        submitButton = findViewById(R.id.submit);
        loadingView = findViewById(R.id.loading);
        submitButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        bindUserInfo();
    }

    /**
     * Does nothing when no user is cached. isAuth is compared with Boolean.TRUE, so a null value
     * counts as not verified and only switches the icon.
     */
    public final void bindUserInfo() {
        UserInfo user = UserManager.getInstance().getUser();
        if (user == null) return;
        if (Boolean.TRUE.equals(user.isAuth)) {
            authIcon.setImageResource(R.drawable.lk5);
            nameInput.setVisibility(View.GONE);
            idCardInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            nameText.setText(user.realName);
            idCardText.setText(user.idCard);
        } else {
            authIcon.setImageResource(R.drawable.lk4);
        }
    }

    /**
     * Clears the button label so that only the loading spinner shows while the request runs.
     */
    public final void startSubmitting() {
        submitting = true;
        loadingView.setVisibility(View.VISIBLE);
        submitButton.setText("");
    }

    public final void finishSubmitting() {
        submitting = false;
        loadingView.setVisibility(View.GONE);
        // Restores the label that startSubmitting() cleared.
        submitButton.setText("确认");
    }

    /**
     * Sends both fields as read by TextUtil.getTextOrEmpty without any local checks; the server
     * decides whether they are valid and its message is shown on failure.
     */
    public final void submit() {
        if (submitting) return;
        startSubmitting();
        AuthReq req = new AuthReq();
        req.realName = TextUtil.getTextOrEmpty(nameInput);
        req.idCard = TextUtil.getTextOrEmpty(idCardInput);
        ApiClient.execute(ApiClient.getApi().auth(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                // Called first on every response, including a null result, and onError does the
                // same, so each returned response or error restores the button.
                finishSubmitting();
                if (result == null) return;
                if (result.status == 200) {
                    ToastUtils.showShort("认证成功");
                    refreshUserInfo();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {
                finishSubmitting();
            }
        });
    }

    public final void refreshUserInfo() {
        // Waits 200 ms on the main thread before fetching the user again; on success
        // EVENT_UPDATE_INFO is posted and bindUserInfo() redraws the screen from the refreshed user.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().refreshUser(new UserCallBack() {
                    @Override
                    public void onSuccess(UserInfo user) {
                        EventManager.sendEvent(Constants.EVENT_UPDATE_INFO);
                        bindUserInfo();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }
}
