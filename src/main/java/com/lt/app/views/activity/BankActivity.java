/*
 * Shows and edits the bank account used for collections, with each save guarded by an SMS code
 * sent to the user's mobile. The form starts read-only. The edit button flips the editing flag,
 * and updateEditMode() enables or disables all inputs and the SMS button together.
 * loadCollectInfo() fills the fields from the server, sendSmsCode() sends a code and starts a
 * 60-second countdown on the SMS button, and save() posts the fields together with that code. A
 * successful save marks the cached user as having a bank card and posts an event.
 */
package com.lt.app.views.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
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
import com.lt.app.data.req.CollectReq;
import com.lt.app.data.req.SMSSendReq;
import com.lt.app.data.res.CollectInfo;
import com.lt.app.data.res.UserInfo;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class BankActivity extends BaseActivity implements View.OnClickListener {
    public EditText bankNameInput, bankCardInput, bankAddressInput, smsCodeInput;
    public TextView realNameText, smsButton, mobileHintText;
    public TextView editButton, saveButton;
    public QMUILoadingView loadingView;
    /**
     * Countdown for the SMS button, kept in a field so onDestroy() can cancel it.
     */
    public CountDownTimer smsTimer;
    /**
     * Whether the fields can be edited; it starts false, so the form opens read-only.
     */
    public boolean editing;

    public BankActivity() {
        editing = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank;
    }

    @Override
    public void initViews() {
        bankNameInput = findViewById(R.id.bank_name_input);
        bankAddressInput = findViewById(R.id.bank_address_input);
        bankCardInput = findViewById(R.id.bank_card_input);
        smsCodeInput = findViewById(R.id.sms_code);
        realNameText = findViewById(R.id.name_text);
        smsButton = findViewById(R.id.sms_btn);
        mobileHintText = findViewById(R.id.phone_text);
        editButton = findViewById(R.id.edit);
        saveButton = findViewById(R.id.submit);
        loadingView = findViewById(R.id.loading);
        // Called before any data loads, so the fields are already disabled when they are filled.
        updateEditMode();
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        UserInfo user = UserManager.getInstance().getUser();
        if (user != null) {
            realNameText.setText(user.realName);
            // The hint shows user.starMobile, while sendSmsCode() sends the code to user.mobile.
            mobileHintText.setText("发送短信到" + user.starMobile);
        }
        loadCollectInfo();
    }

    /**
     * Only an empty SMS code is rejected here. The bank fields are sent as they are and checked by
     * the server, and any non-200 status shows the server message.
     */
    public void save() {
        if (TextUtil.charSequenceLength(smsCodeInput.getText()) == 0) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }
        showSaveLoading();
        CollectReq req = new CollectReq();
        req.bankName = TextUtil.getTextOrEmpty(bankNameInput);
        req.bankAddress = TextUtil.getTextOrEmpty(bankAddressInput);
        req.bankCard = TextUtil.getTextOrEmpty(bankCardInput);
        req.smsCode = TextUtil.getTextOrEmpty(smsCodeInput);
        ApiClient.execute(ApiClient.getApi().saveCollectInfo(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                // Runs before the null check, so the spinner is cleared on every response.
                onSaveFinished();
                if (result == null) return;
                if (result.status == 200) {
                    // On success the form returns to read-only, the cached user gets isBank set
                    // and is stored back, and EVENT_TRADE_PASSWORD is posted.
                    editing = false;
                    updateEditMode();
                    UserInfo user = UserManager.getInstance().getUser();
                    user.isBank = true;
                    UserManager.getInstance().setUser(user);
                    EventManager.sendEvent(Constants.EVENT_TRADE_PASSWORD);
                    ToastUtils.showShort("保存成功");
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {
                onSaveFinished();
            }
        });
    }

    /**
     * Undoes showSaveLoading() by hiding the spinner and restoring the save label.
     */
    public final void onSaveFinished() {
        loadingView.setVisibility(View.GONE);
        saveButton.setText("保存");
    }

    /**
     * Fills the three bank fields whenever the response carries data; a null result or null data
     * leaves the fields as they were.
     */
    public final void loadCollectInfo() {
        ApiClient.execute(ApiClient.getApi().getCollectInfo(), new ResultCallback<CollectInfo>() {
            @Override
            public void onResponse(ResponseResult<CollectInfo> result) {
                if (result == null) return;
                if (result.data == null) return;
                bankNameInput.setText(result.data.bankName);
                bankAddressInput.setText(result.data.bankAddress);
                bankCardInput.setText(result.data.bankCard);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Applies editing to all four inputs and the SMS button, and labels the edit button as cancel
     * while editing. Example: one tap on edit sets editing to true and enables every input, and a
     * second tap disables them all and restores the edit label.
     */
    public final void updateEditMode() {
        if (editing) {
            editButton.setText("取消");
        } else {
            editButton.setText("编辑");
        }
        bankNameInput.setEnabled(editing);
        bankNameInput.setClickable(editing);
        bankAddressInput.setEnabled(editing);
        bankAddressInput.setClickable(editing);
        bankCardInput.setEnabled(editing);
        bankCardInput.setClickable(editing);
        smsCodeInput.setEnabled(editing);
        smsCodeInput.setClickable(editing);
        smsButton.setEnabled(editing);
        smsButton.setClickable(editing);
    }

    public final void showSaveLoading() {
        loadingView.setVisibility(View.VISIBLE);
        saveButton.setText("");
    }

    /**
     * Needs a cached user, because the code is sent to user.mobile; behavior, guest and text are
     * sent as fixed values.
     */
    public final void sendSmsCode() {
        UserInfo user = UserManager.getInstance().getUser();
        if (user == null) return;
        SMSSendReq req = new SMSSendReq();
        req.behavior = 4;
        req.guest = "";
        req.mobile = user.mobile;
        req.text = "";
        ApiClient.execute(ApiClient.getApi().sendSms(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result == null) return;
                if (result.status == 200) {
                    ToastUtils.showShort("短信发送成功");
                    // Runs for 60 000 ms in 1 000 ms ticks, so the label counts down in whole
                    // seconds from about 60, and onFinish() then re-enables the button.
                    smsTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks that arrive after the activity starts finishing are ignored,
                            // so no view is touched while it closes.
                            if (isFinishing()) return;
                            // The button is disabled again on each tick, so it stays locked for
                            // the whole minute.
                            smsButton.setClickable(false);
                            smsButton.setEnabled(false);
                            smsButton.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            if (isFinishing()) return;
                            smsButton.setClickable(true);
                            smsButton.setEnabled(true);
                            smsButton.setText("获取验证码");
                        }
                    };
                    smsTimer.start();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit:
                // Toggling edit mode does not clear the fields, so cancelling leaves any typed
                // changes on screen.
                editing = !editing;
                updateEditMode();
                break;
            case R.id.submit:
                save();
                break;
            case R.id.sms_btn:
                sendSmsCode();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that no ticks arrive after the screen is destroyed.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }
}
