/*
 * Login-password change: checks the old, new and confirm inputs on the device, then sends the old
 * and new passwords to updatePassword. On status 200 the screen closes, the stored user is logged
 * out and the app returns to login, so the user must sign in with the new password. Other statuses
 * show the server message, and network errors are ignored.
 */
package com.lt.app.views.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.manager.UserManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;

import com.lt.app.App;
import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.UpdatePasswordReq;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

  private EditText oldPasswordInput;
  private EditText newPasswordInput;
  private EditText confirmPasswordInput;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        onBackPressed();
        break;
      case R.id.submit:
        submitPasswordChange();
        break;
      default:
        break;
    }
  }

  @Override
  public void initViews() {
    oldPasswordInput = findViewById(R.id.passwordInput);
    newPasswordInput = findViewById(R.id.newPasswordInput);
    confirmPasswordInput = findViewById(R.id.confirmNewPasswordInput);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.submit).setOnClickListener(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_set_pwd;
  }

  /**
   * 提交修改密码表单
   */
  private void submitPasswordChange() {
    UpdatePasswordReq req = new UpdatePasswordReq();
    req.password = TextUtil.getTextOrEmpty(oldPasswordInput);
    req.newPassword = TextUtil.getTextOrEmpty(newPasswordInput);
    String confirmPassword = TextUtil.getTextOrEmpty(confirmPasswordInput);

    // Both lengths must be above 6, so "123456" is rejected and "1234567" accepted; checks run
    // old, then new, then the confirm match.
    if (TextUtil.stringLength(req.password) <= 6) {
      ToastUtils.showShort("请输入正确原密码");
      return;
    }
    if (TextUtil.stringLength(req.newPassword) <= 6) {
      ToastUtils.showShort("请输入正确新密码");
      return;
    }

    // The confirm value is compared on the device and never sent.
    if (!TextUtils.equals(confirmPassword, req.newPassword)) {
      ToastUtils.showShort("请检查确认新密码输入是否正确");
      return;
    }

    ApiClient.execute(ApiClient.getApi().updatePassword(req),
        new ResultCallback<String>() {
          @Override
          public void onResponse(ResponseResult<String> response) {
            // On success the screen closes first, then logout clears the user and logoutToLogin
            // returns to the login screen.
            if (response.status == 200) {
              ToastUtils.showShort("操作成功");
              finish();
              UserManager.logout();
              App.getInstance().logoutToLogin();
            } else {
              ToastUtils.showShort(response.message);
            }
          }

          @Override
          public void onError() {

          }
        });
  }
}
