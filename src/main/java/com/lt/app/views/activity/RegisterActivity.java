/*
 * Registration screen: the user fetches a captcha, requests an SMS code and submits the form, and
 * the screen asks the API for each step. loadCaptcha stores a guest token and shows the captcha
 * image. sendSmsCode sends that token, the typed captcha text and the mobile number, and on
 * success starts a sixty-second countdown on the send button. submitRegister sends the mobile
 * number, SMS code, password and refer code. While the user types, a shared TextWatcher restyles
 * the register button from isInputValid. initViews must run first, since it binds every view field
 * and fetches the first captcha.
 */
package com.lt.app.views.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.ConfigManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.RegisterReq;
import com.lt.app.data.req.SMSSendReq;
import com.lt.app.data.res.Captcha;
import com.lt.app.data.res.Config;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


  private EditText mobileInput;
  private EditText passwordInput;
  private EditText smsCodeInput;
  private TextView sendCodeButton;
  private TextView registerButton;

  private EditText referCodeInput;
  private EditText confirmPasswordInput;
  private QMUILoadingView loadingView;
  private ImageView captchaImage;
  private EditText captchaInput;
  /**
   * Replaced by each captcha response that carries data and sent as the guest field of the SMS
   * request; it is null until the first captcha arrives.
   */
  private String guestToken;
  /**
   * Kept in a field so that a new successful send or onDestroy can cancel the running countdown.
   */
  private CountDownTimer countDownTimer;

  /**
   * 判断所有输入项都已填写完成
   *
   * @return Boolean
   */
  boolean isInputValid() {
    // More than 10 characters means at least 11 for the mobile number, so 11 digits pass and 10
    // fail; the password needs at least 8. The captcha input is not part of this check.
    return TextUtil.charSequenceLength(mobileInput.getText()) > 10
           && TextUtil.charSequenceLength(smsCodeInput.getText()) > 0
           && TextUtil.charSequenceLength(passwordInput.getText()) > 7
           && TextUtil.charSequenceLength(referCodeInput.getText()) > 0
           && TextUtils.equals(passwordInput.getText(), confirmPasswordInput.getText());
  }

  /**
   * 输入框文本监听变化
   */
  TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Only the background changes; the button stays clickable, and submitRegister checks again.
      if (isInputValid()) {
        registerButton.setBackgroundResource(R.drawable.bg_sign_active_button);
      } else {
        registerButton.setBackgroundResource(R.drawable.bg_sign_button);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };


  /**
   * 注册按钮状态重置
   */
  private void resetRegisterButton() {
    // Undoes showLoading by hiding the spinner and putting the label back; both register callbacks
    // call it before anything else.
    loadingView.setVisibility(View.GONE);
    registerButton.setText("注 册");
  }

  /**
   * 加载图形验证码
   */
  private void loadCaptcha() {
    // Called from initViews, from taps on the captcha image and after an SMS reply with status
    // 104. A null response or null data keeps the previous token and image, and errors are
    // ignored.
    ApiClient.execute(ApiClient.getApi().getCaptcha(),
        new ResultCallback<Captcha>() {
          @Override
          public void onResponse(ResponseResult<Captcha> response) {
            if (response != null && response.data != null) {
              guestToken = response.data.guest;
              // Glide is bound to this activity and loads the image returned by the server into
              // the captcha view.
              Glide.with(RegisterActivity.this).load(response.data.image).into(captchaImage);
            }
          }

          @Override
          public void onError() {
          }
        });
  }

  /**
   * 提交注册申请
   */
  private void submitRegister() {

    RegisterReq req = new RegisterReq();

    // Each empty field, then each broken password rule, stops submission with its own message,
    // checked in this order, before the loading state is shown.
    if (TextUtils.isEmpty(mobileInput.getText())) {
      ToastUtils.showShort("请输入手机号码");
      return;
    }

    if (TextUtils.isEmpty(smsCodeInput.getText())) {
      ToastUtils.showShort("请输入手机验证码");
      return;
    }

    if (TextUtils.isEmpty(passwordInput.getText())) {
      ToastUtils.showShort("请输入密码");
      return;
    }

    if (TextUtils.isEmpty(referCodeInput.getText())) {
      ToastUtils.showShort("请输入邀请码");
      return;
    }

    // The password rules that light the button: eight characters or more, typed the same twice.
    if (TextUtil.charSequenceLength(passwordInput.getText()) < 8) {
      ToastUtils.showShort("请输入正确密码");
      return;
    }

    if (!TextUtils.equals(passwordInput.getText(), confirmPasswordInput.getText())) {
      ToastUtils.showShort("两次密码不一致");
      return;
    }

    // From here the spinner replaces the button label until a callback runs resetRegisterButton.
    showLoading();

    // Only these four fields are sent; the confirm password and captcha text stay on the device.
    req.mobile = TextUtil.getTextOrEmpty(mobileInput);
    req.password = TextUtil.getTextOrEmpty(passwordInput);
    req.smsCode = TextUtil.getTextOrEmpty(smsCodeInput);
    req.referCode = TextUtil.getTextOrEmpty(referCodeInput);

    ApiClient.execute(ApiClient.getApi().register(req),
        new ResultCallback<String>() {
          @Override
          public void onResponse(ResponseResult<String> response) {
            // Reset before the null check, so a null response still clears the spinner.
            resetRegisterButton();
            if (response == null) {
              return;
            }

            // Status 200 closes the screen; any other status shows the server message and keeps
            // the form filled in.
            if (response.status == 200) {
              ToastUtils.showShort("注册成功");
              finish();
            } else {
              ToastUtils.showShort(response.message);
            }
          }

          @Override
          public void onError() {
            resetRegisterButton();
          }
        });
  }

  /**
   * Paired with resetRegisterButton: an empty label leaves room for the loading view.
   */
  private void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
    registerButton.setText("");
  }

  /**
   * 获取短信验证码
   */
  private void sendSmsCode() {
    SMSSendReq req = new SMSSendReq();
    req.behavior = 1;
    // The guest token from the last captcha has to travel with the typed captcha text.
    req.guest = guestToken;
    req.mobile = TextUtil.getTextOrEmpty(mobileInput);
    req.text = TextUtil.getTextOrEmpty(captchaInput);

    // The mobile number is the only field checked here; an empty captcha text is still sent.
    if (TextUtils.isEmpty(req.mobile)) {
      ToastUtils.showShort("请输入手机号码");
      return;
    }

    ApiClient.execute(ApiClient.getApi().sendSms(req), new ResultCallback<String>() {
      @Override
      public void onResponse(ResponseResult<String> response) {
        if (response == null) {
          return;
        }

        // 200 starts the countdown; 104 shows the message and fetches a new captcha to type again;
        // any other status only shows the message.
        switch (response.status) {
          case 200:
            ToastUtils.showShort("短信发送成功");

            // Cancelling the previous timer stops two countdowns from writing to the same button.
            if (countDownTimer != null) countDownTimer.cancel();
            // 60,000 ms in total with a tick every 1,000 ms; after dropping the remainder, 59,500
            // ms left reads as "59s".
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
              @Override
              public void onTick(long millisUntilFinished) {
                // Once the activity is finishing, the views are left alone.
                if (isFinishing()) {
                  return;
                }
                // The button is disabled again on every tick and is re-enabled only in onFinish.
                sendCodeButton.setClickable(false);
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
              }

              @Override
              public void onFinish() {
                if (isFinishing()) {
                  return;
                }
                sendCodeButton.setClickable(true);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
              }
            };
            countDownTimer.start();
            break;
          case 104:
            ToastUtils.showShort(response.message);
            loadCaptcha();
            break;
          default:
            ToastUtils.showShort(response.message);
            break;
        }
      }

      @Override
      public void onError() {

      }
    });

  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        onBackPressed();
        break;
      case R.id.registerButton:
        submitRegister();
        break;
      case R.id.sendCodeButton:
        sendSmsCode();
        break;
      case R.id.captchaImage:
        loadCaptcha();
        break;
      case R.id.agreeText:
        // The agreement page opens only if ConfigManager already holds a config; otherwise the tap
        // does nothing.
        Config config = ConfigManager.getInstance().getConfig();
        if (config != null) {
          WebActivity.start(config.agreeUrl, this);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling stops ticks and onFinish from reaching the views after destroy.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  @Override
  public void initViews() {
    captchaImage = findViewById(R.id.captchaImage);
    mobileInput = findViewById(R.id.mobileInput);
    sendCodeButton = findViewById(R.id.sendCodeButton);
    confirmPasswordInput = findViewById(R.id.confirmPasswordInput);
    referCodeInput = findViewById(R.id.referCodeInput);
    captchaInput = findViewById(R.id.captchaInput);
    passwordInput = findViewById(R.id.passwordInput);
    smsCodeInput = findViewById(R.id.smsCodeInput);
    registerButton = findViewById(R.id.registerButton);
    loadingView = findViewById(R.id.loadingView);

    // These five watchers cover exactly the fields that isInputValid reads; the captcha input has
    // none.
    mobileInput.addTextChangedListener(textWatcher);
    smsCodeInput.addTextChangedListener(textWatcher);
    passwordInput.addTextChangedListener(textWatcher);
    confirmPasswordInput.addTextChangedListener(textWatcher);
    referCodeInput.addTextChangedListener(textWatcher);
    registerButton.setOnClickListener(this);
    sendCodeButton.setOnClickListener(this);
    captchaImage.setOnClickListener(this);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.agreeText).setOnClickListener(this);

    ((CheckBox) findViewById(R.id.pwCheckBox1))
        .setOnCheckedChangeListener((buttonView, isChecked) -> {
          if (isChecked) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
        });

    ((CheckBox) findViewById(R.id.pwCheckBox2))
        .setOnCheckedChangeListener((buttonView, isChecked) -> {
          if (isChecked) {
            confirmPasswordInput
                .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          } else {
            confirmPasswordInput
                .setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
        });
    // The first captcha is fetched here so a token exists before the user requests an SMS code.
    loadCaptcha();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_register;
  }


}
