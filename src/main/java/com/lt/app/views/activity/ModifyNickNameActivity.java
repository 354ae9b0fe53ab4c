package com.lt.app.views.activity;

import android.view.View;
import android.widget.EditText;

import app.ui.support.TextUtil;
import common.shop.app.util.ToastUtil;
import app.manager.UserManager;
import common.shop.app.data.event.EventManager;
import common.shop.app.data.api.MainThread2;
import common.shop.app.data.api.callback.ResponseCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.UpdateUserReq;
import com.lt.app.data.res.UserInfo;

/**
 * Edits the nickname. On success the user is reloaded, and event 1 is sent if the reload succeeds.
 */
public class ModifyNickNameActivity extends BaseActivity {
    public EditText nickNameInput;
    @Override
    public void initViews() {
        nickNameInput = (EditText) findViewById(R.id.nickname_input);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nickname is blocked. Only the length is checked, so a name of just
                // spaces passes.
                if (TextUtil.charSequenceLength(nickNameInput.getText()) <= 0) {
                    ToastUtil.show("请输入昵称");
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

    public void refreshUserInfo() {
        UserManager.getInstance().refreshUser(new UserCallBack() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                EventManager.sendEvent(1);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void submitNickName() {
        UpdateUserReq req = new UpdateUserReq();
        req.nickName = TextUtil.getTextOrEmpty(nickNameInput);
        MainThread2.request(MainThread2.getApi().updateUser(req), new ResponseCallback<String>() {
            @Override
            public void onResult(ResponseResult<String> response) {
                // A null response keeps the screen open and shows no message.
                if (response == null) {
                    return;
                }
                if (response.status == 200) {
                    // The reload starts before finish() and its callback runs after the screen
                    // closes; that callback touches no views.
                    refreshUserInfo();
                    finish();
                } else {
                    ToastUtil.show(response.message);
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
