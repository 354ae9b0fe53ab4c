/*
 * Lets the user save a new nickname. The save button rejects an empty field, then submitNickName
 * sends the text to the server. On status 200 it starts refreshUserInfo and closes the screen
 * right away, without waiting for the refresh to finish. The back view simply returns.
 */
package com.lt.app.views.activity;

import android.view.View;
import android.widget.EditText;

import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;
import app.manager.UserManager;
import shared.shop.core.event.bus.EventManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.UpdateUserReq;
import com.lt.app.data.res.UserInfo;

/**
 * Edits the nickname. On success the user is reloaded, and EVENT_UPDATE_INFO is sent if the reload
 * succeeds.
 */
public class ModifyNickNameActivity extends BaseActivity {
    public EditText nickNameInput;
    @Override
    public void initViews() {
        nickNameInput = findViewById(R.id.nickname_input);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.charSequenceLength(nickNameInput.getText()) <= 0) {
                    ToastUtils.showShort("请输入昵称");
                    return;
                }
                submitNickName();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The refresh is started just before finish(), and its onError is empty, so a failed reload
     * shows nothing and sends no event.
     */
    public void refreshUserInfo() {
        UserManager.getInstance().refreshUser(new UserCallBack() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                EventManager.sendEvent(Constants.EVENT_UPDATE_INFO);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void submitNickName() {
        UpdateUserReq req = new UpdateUserReq();
        req.nickName = TextUtil.getTextOrEmpty(nickNameInput);
        ApiClient.execute(ApiClient.getApi().updateUser(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> response) {
                // A null response or a network error leaves the screen open with no message.
                if (response == null) {
                    return;
                }
                // Any other status shows the server's message and keeps the typed nickname for
                // another attempt.
                if (response.status == 200) {
                    refreshUserInfo();
                    finish();
                } else {
                    ToastUtils.showShort(response.message);
                }
            }

            @Override
            public void onError() {
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nick_name;
    }
}
