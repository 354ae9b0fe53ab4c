/*
 * Security settings screen: shows whether the cached user has a bound bank, a trade password and a
 * signed agreement, in blue when set and red when not, and opens the screen for each item. The
 * status is read in initViews and read again when the event bus delivers an EVENT_TRADE_PASSWORD
 * message. The login and trade password screens open only while UserManager reports a logged-in
 * user.
 */
package com.lt.app.views.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.otto.Subscribe;
import app.manager.UserManager;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.res.UserInfo;

public class SafeActivity extends BaseActivity implements View.OnClickListener {

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        onBackPressed();
        break;
      case R.id.bindBank:
        navigateTo(BankActivity.class);
        break;
      case R.id.loginPwd:
        // If the user is not logged in, the tap opens nothing here.
        if (UserManager.isLoggedIn(this)) {
          navigateTo(SetPwdActivity.class);
        }
        break;
      case R.id.transPwd:
        if (UserManager.isLoggedIn(this)) {
          navigateTo(SetTranPwdActivity.class);
        }
        break;
      case R.id.signAgreement:
        navigateTo(SignActivity.class);
        break;
      default:
        break;
    }
  }

  @Subscribe
  public void onEvent(Message message) {
    // Only EVENT_TRADE_PASSWORD re-reads the user; all other messages are ignored.
    if (message.what == Constants.EVENT_TRADE_PASSWORD) {
      refreshUserStatus();
    }
  }

  /**
   * Returning true opts this screen into the event bus that delivers onEvent.
   */
  @Override
  public boolean isEventBusEnabled() {
    return true;
  }

  @Override
  public void initViews() {
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.bindBank).setOnClickListener(this);
    findViewById(R.id.loginPwd).setOnClickListener(this);
    findViewById(R.id.transPwd).setOnClickListener(this);
    findViewById(R.id.signAgreement).setOnClickListener(this);
    refreshUserStatus();
  }

  /**
   * 刷新用户安全设置状态显示
   */
  private void refreshUserStatus() {
    // With no cached user the three labels keep their layout text; otherwise each label takes its
    // text and colour from the same flag.
    final UserInfo user = UserManager.getInstance().getUser();
    if (user != null) {
      final TextView bankSl = findViewById(R.id.bankSl);
      final TextView passwordSl = findViewById(R.id.passwordSl);
      final TextView signatureSl = findViewById(R.id.signatureSl);

      bankSl.setText(user.isBank ? "已绑定" : "未绑定");
      bankSl.setTextColor(
          ContextCompat.getColor(this, user.isBank ? R.color.qmui_config_color_blue
                                                   : R.color.dialog_red_color));

      passwordSl.setText(user.isTradePassword ? "已设置" : "未设置");
      passwordSl.setTextColor(ContextCompat
                                  .getColor(this,
                                      user.isTradePassword ? R.color.qmui_config_color_blue
                                                           : R.color.dialog_red_color));

      signatureSl.setText(user.isSign ? "已签约" : "未签约");
      signatureSl.setTextColor(ContextCompat.getColor(this,
          user.isSign ? R.color.qmui_config_color_blue : R.color.dialog_red_color));
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_safe;
  }

}
