/*
 * Resets a forgotten password through an image captcha followed by an SMS code. initViews loads a
 * captcha and keeps its guest id in guestId. sendSmsCode sends that id with the mobile number and
 * the typed captcha text, and on success starts a 60-second countdown that locks the send button.
 * resetPassword checks the two password fields locally, posts the mobile number, new password and
 * SMS code, and closes the screen on status 200. showLoading and hideLoading swap the submit label
 * for a spinner around that request.
 */
package com.lt.app.views.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.ad.util.ToastUtils;
import app.ui.support.TextUtil;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.ForgetReq;
import com.lt.app.data.req.SMSSendReq;
import com.lt.app.data.res.Captcha;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    public EditText passwordInput;
    public EditText smsCodeInput;
    public EditText mobileInput;
    public EditText confirmPasswordInput;
    public EditText captchaInput;
    public ImageView captchaImage;
    public TextView submitButton;
    public TextView sendCodeButton;
    public QMUILoadingView loadingView;
    /**
     * Guest id from the latest captcha response, sent with the SMS request so it matches the
     * captcha on screen; it is null until the first captcha loads.
     */
    public String guestId;
    /**
     * Only one countdown is kept: a new successful send cancels the old one, and onDestroy cancels
     * whatever is running.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void initViews() {
        passwordInput = findViewById(R.id.password_input);
        smsCodeInput = findViewById(R.id.sms_code_input);
        mobileInput = findViewById(R.id.mobile_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);
        captchaInput = findViewById(R.id.captcha_input);
        captchaImage = findViewById(R.id.captcha_image);
        submitButton = findViewById(R.id.confirm);
        sendCodeButton = findViewById(R.id.send_code);
        loadingView = findViewById(R.id.loading);
        submitButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        CheckBox passwordCheckBox = findViewById(R.id.password_checkbox);
        // Checked shows the password as plain text and unchecked masks it again; the confirm field
        // has its own toggle below.
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        CheckBox confirmPasswordCheckBox = findViewById(R.id.cfp_w_checkbox);
        confirmPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // An SMS code cannot be requested without a captcha, so one is loaded as soon as the views
        // exist.
        fetchCaptcha();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the send button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget;
    }

    public final void resetPassword() {

        // Only the password is checked for emptiness; a blank mobile number or SMS code is sent as
        // an empty string.
        if (TextUtil.charSequenceLength(passwordInput.getText()) <= 0) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // TextUtils.equals compares the two texts character by character, so equal passwords pass
        // even though the Editables are different objects.
        if (!TextUtils.equals(confirmPasswordInput.getText(), passwordInput.getText())) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        ForgetReq req = new ForgetReq();
        req.mobile = TextUtil.getTextOrEmpty(mobileInput);
        req.password = TextUtil.getTextOrEmpty(passwordInput);
        req.smsCode = TextUtil.getTextOrEmpty(smsCodeInput);

        showLoading();
        // Both callbacks call hideLoading first, so the spinner goes away on success, failure, a
        // null response or a network error.
        ApiClient.execute(ApiClient.getApi().resetPassword(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> response) {
                hideLoading();
                if (response == null) {
                    return;
                }
                // Any status other than 200 shows the server's message and keeps the screen open
                // for another try.
                if (response.status == 200) {
                    ToastUtils.showShort("找回成功");
                    finish();
                } else {
                    ToastUtils.showShort(response.message);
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
        // Clearing the label leaves room for the spinner on the button; hideLoading puts the label
        // back.
        submitButton.setText("");
    }


    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
        submitButton.setText("确 定");
    }

    public final void fetchCaptcha() {

        ApiClient.execute(ApiClient.getApi().getCaptcha(), new ResultCallback<Captcha>() {
            @Override
            public void onResponse(ResponseResult<Captcha> response) {

                // A null response or missing data keeps the old captcha image and guestId; onError
                // below does nothing either.
                if (response == null || response.data == null) return;
                guestId = response.data.guest;
                Glide.with(ForgetActivity.this)
                        .load(response.data.image)
                        .into(captchaImage);

            }

            @Override
            public void onError() {


            }
        });

    }


    public final void sendSmsCode() {
        SMSSendReq req = new SMSSendReq();
        req.behavior = 2;
        req.guest = guestId;
        req.mobile = TextUtil.getTextOrEmpty(mobileInput);
        req.text = TextUtil.getTextOrEmpty(captchaInput);
        // The request object is built first, but an empty mobile number stops here before any
        // network call; the captcha text is sent even when empty.
        if (TextUtils.isEmpty(req.mobile)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        ApiClient.execute(ApiClient.getApi().sendSms(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> response) {
                if (response == null) return;

                if (response.status == 200) {
                    ToastUtils.showShort("短信发送成功");
                    if (countDownTimer != null) countDownTimer.cancel();
                    // 60000 ms total with 1000 ms ticks: each tick shows whole seconds left by
                    // integer division, so 59500 ms shows 59s. onFinish unlocks the button and
                    // restores its label.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The isFinishing checks skip button updates once the activity is
                            // closing.
                            if (isFinishing()) return;
                            sendCodeButton.setClickable(false);
                            sendCodeButton.setEnabled(false);
                            sendCodeButton.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            if (isFinishing()) return;
                            sendCodeButton.setClickable(true);
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("获取验证码");
                        }
                    };
                    countDownTimer.start();

                } else if (response.status == 104) {
                    // captcha rejected: show the message and load a new captcha
                    ToastUtils.showShort(response.message);
                    fetchCaptcha();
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                onBackPressed();
                break;
            case R.id.captcha_image:
                fetchCaptcha();
                break;
            case R.id.confirm:
                resetPassword();
                break;
            case R.id.send_code:
                sendSmsCode();
                break;

        }
    }
}
