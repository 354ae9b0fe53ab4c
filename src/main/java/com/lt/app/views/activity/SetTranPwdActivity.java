/*
 * Runs a two-step flow that sets the trade password for the cached user. First an SMS code is
 * requested for the user's mobile and checked by the server. Only after the server accepts it does
 * the step field change from 1 to 2, and switchStepView then swaps the visible layout. The code
 * typed at step 1 is kept in smsCode and sent again with the new password, so verifySmsCode has to
 * run before updateTradePassword. On success the cached user is marked as having a trade password,
 * an event is posted and the screen closes.
 */
package com.lt.app.views.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.manager.UserManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.ui.support.KeyboardUtil;
import app.ad.util.ToastUtils;
import app.ui.support.TextUtil;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.SMSSendReq;
import com.lt.app.data.req.SMSValidReq;
import com.lt.app.data.req.UpdateTradePasswordReq;
import com.lt.app.data.res.UserInfo;
import com.lwjfork.code.CodeEditText;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class SetTranPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in initViews; its mobile is sent with both SMS requests and its starMobile is
     * shown on screen.
     */
    public UserInfo userInfo;
    // 1: verify the SMS code, 2: enter the trade password
    public int step = 1;

    public View codeStepLayout;
    public View passwordStepLayout;

    public CodeEditText tradePasswordEdit;
    public EditText smsCodeEdit;

    public TextView mobileView;
    public TextView codeButton;
    public TextView nextButton;
    public QMUILoadingView loadingView;

    public CountDownTimer countDownTimer;

    /**
     * Set every time verifySmsCode runs, whether or not the server then accepts the code;
     * updateTradePassword sends whatever value it holds.
     */
    public String smsCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_tran_pwd;
    }

    @Override
    public void initViews() {
        // A user must already be cached when this screen opens, because starMobile is read from it
        // a few lines below without a check.
        userInfo = UserManager.getInstance().getUser();

        codeStepLayout = findViewById(R.id.set_tran_pwd_code_step);
        passwordStepLayout = findViewById(R.id.set_tran_pwd_password_step);

        smsCodeEdit = findViewById(R.id.set_tran_pwd_input);
        codeButton = findViewById(R.id.set_tran_pwd_code_button);
        mobileView = findViewById(R.id.set_tran_pwd_mobile);

        nextButton = findViewById(R.id.set_tran_pwd_next_button);
        loadingView = findViewById(R.id.set_tran_pwd_loading_view);
        tradePasswordEdit = findViewById(R.id.set_tran_pwd_code_edit);

        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        mobileView.setText(userInfo.starMobile);

        // A completed code is sent as the trade password straight away; other changes do nothing.
        tradePasswordEdit.setOnTextChangedListener(new CodeEditText.OnTextChangedListener() {
            @Override
            public void onInputCompleted(CharSequence sequences) {
                updateTradePassword(TextUtil.toStringOrEmpty(sequences));
            }

            @Override
            public void onCodeChanged(CharSequence sequences) {

            }
        });

        // step starts at 1, so only the SMS layout is visible at first.
        switchStepView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_tran_pwd_code_button:
                requestSmsCode();
                break;

            case R.id.set_tran_pwd_next_button:
                // One button serves both steps; on step 2 it submits the field's current text with
                // no length check, so an unfinished code is sent as it stands.
                if (step == 1) {
                    verifySmsCode();
                } else {
                    updateTradePassword(TextUtil.getTextOrEmpty(tradePasswordEdit));
                }
                break;
        }
    }

    public final void verifySmsCode() {
        SMSValidReq param = new SMSValidReq();
        // requestSmsCode sends the same behavior value 3, so the send and the check use one value.
        param.behavior = 3;
        param.mobile = userInfo.mobile;
        // The chained assignment stores the typed code in the field as well as in the request, for
        // the later password request.
        param.smsCode = smsCode = TextUtil.getTextOrEmpty(smsCodeEdit);

        // The loading state is ended in every callback path, including a null result, so the
        // button label always comes back.
        showLoading();

        ApiClient.execute(ApiClient.getApi().validateSmsCode(param), new ResultCallback<String>() {

            @Override
            public void onResponse(ResponseResult<String> result) {
                hideLoading();
                if (result == null) {
                    return;
                }

                if (result.status == 200) {
                    // The keyboard is hidden before the layout switch, because the SMS field is
                    // about to be hidden.
                    KeyboardUtil.hideKeyboard(SetTranPwdActivity.this, smsCodeEdit);
                    step = 2;
                    switchStepView();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The label is cleared so the spinner shows on the button by itself; hideLoading writes
        // the label back.
        nextButton.setText("");
    }

    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
        nextButton.setText("下一步");
    }

    public final void switchStepView() {
        if (step == 1) {
            codeStepLayout.setVisibility(View.VISIBLE);
            passwordStepLayout.setVisibility(View.GONE);
        } else {
            codeStepLayout.setVisibility(View.GONE);
            passwordStepLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * There is no loading state here; the countdown starts only on status 200, so a failed send
     * leaves the button usable for another try.
     */
    public final void requestSmsCode() {
        SMSSendReq param = new SMSSendReq();
        param.behavior = 3;
        param.mobile = userInfo.mobile;

        ApiClient.execute(ApiClient.getApi().sendSms(param), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result == null) {
                    return;
                }
                if (result.status == 200) {
                    startCountDown();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public final void startCountDown() {
        codeButton.setTextColor(getResources().getColor(R.color.dark_text_hint_color));
        // Runs for 60000 ms with 1000 ms ticks; millisUntilFinished / 1000 is integer division, so
        // 59400 ms left shows 59 in the label.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive while the activity is finishing; returning early keeps
                // them from changing its views.
                if (isFinishing()) {
                    return;
                }
                codeButton.setClickable(false);
                codeButton.setEnabled(false);
                codeButton.setText("重新获取（" + millisUntilFinished / 1000 + "）");
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }

                codeButton.setTextColor(getResources().getColor(R.color.orange));
                codeButton.setClickable(true);
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code was sent, hence the null check; cancelling stops any
        // ticks once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reached both from the completed code input and from the next button. There is no loading
     * state here, so each trigger sends its own request.
     */
    public final void updateTradePassword(String password) {
        UpdateTradePasswordReq param = new UpdateTradePasswordReq();
        param.smsCode = smsCode;
        param.tradePassword = password;

        ApiClient.execute(ApiClient.getApi().updateTradePassword(param), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result == null) {
                    return;
                }

                if (result.status == 200) {
                    ToastUtils.showShort("操作成功");
                    UserInfo user = UserManager.getInstance().getUser();
                    // The cached user is updated and saved before EVENT_TRADE_PASSWORD is posted,
                    // so anything reading the cache then sees isTradePassword already true.
                    user.isTradePassword = true;
                    UserManager.getInstance().setUser(user);
                    EventManager.sendEvent(Constants.EVENT_TRADE_PASSWORD);
                    // The screen closes only on success; on failure the message is shown and the
                    // user can enter the password again.
                    finish();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
