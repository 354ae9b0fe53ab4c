/*
 * Shows the current user's referral poster: the nickname, the referral code, and a QR code that
 * encodes the user's referral URL with a scaled logo. Buttons copy the code to the clipboard, or
 * share a capture of the poster view through two ShareUtil targets. Another button saves that
 * capture to Downloads once both storage permissions are held. When no user is stored, the
 * user-dependent setup is skipped, but every button listener is still attached.
 */
package com.lt.app.views.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.UserManager;
import app.ad.util.ToastUtils;
import app.ui.support.ScreenshotUtil;
import app.ui.support.UiUtils;
import lib.shop.core.util.ShareUtil;
import app.ui.support.UpdateUtil;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.res.UserInfo;
import com.mylhyl.zxing.scanner.encode.QREncode;

import pub.devrel.easypermissions.EasyPermissions;

public class ReferActivity extends BaseActivity implements View.OnClickListener {
    public TextView nicknameText, referCodeText;
    public ImageView qrImage;
    public View posterView;
    /**
     * This same array is used both to check the permissions and to request them, so the two steps
     * always cover the same pair.
     */
    public String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public int getLayoutId() {
        return R.layout.activity_refer;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initViews() {
        nicknameText = findViewById(R.id.referrer_nickname);
        referCodeText = findViewById(R.id.refer_code_tv);
        qrImage = findViewById(R.id.refer_qr_code);
        posterView = findViewById(R.id.poster_view);
        findViewById(R.id.btn_copy_code).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_wx_share).setOnClickListener(this);
        findViewById(R.id.btn_sq_share).setOnClickListener(this);
        findViewById(R.id.btn_save_code).setOnClickListener(this);
        UserInfo user = UserManager.getInstance().getUser();
        // With no stored user the views keep their layout defaults; the listeners above are
        // already set.
        if (user == null) return;
        // The logo is scaled to 20 dp square and passed with that width to the encoder; the whole
        // QR bitmap is 120 dp with a margin of 1.
        int width = UpdateUtil.dpToPx(this, 20.0F);
        Bitmap iconBm = ScreenshotUtil.scaleBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_qr), width, width);
        Bitmap bitmap = new QREncode.Builder(this)
                .setColor(getResources().getColor(R.color.black))
                .setMargin(1).setContents(user.referUrl).setLogoBitmap(iconBm, width)
                .setSize(UpdateUtil.dpToPx(this, 120.0F)).build().encodeAsBitmap();
        qrImage.setImageBitmap(bitmap);
        nicknameText.setText(user.nickName);
        referCodeText.setText(user.referCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save_code:
                checkStoragePermission();
                break;
            case R.id.btn_copy_code:
                UserInfo user = UserManager.getInstance().getUser();
                // Copying needs the user again, because it is looked up at click time rather than
                // kept from initViews.
                if (user == null) return;
                UiUtils.copyToClipboard(this, user.referCode);
                break;
            case R.id.btn_wx_share:
                // The poster is captured at the moment of the click, so the shared image shows
                // whatever the view currently draws.
                ShareUtil.shareToWeChat(this, "悦购汇", ScreenshotUtil.captureView(posterView));
                break;
            case R.id.btn_sq_share:
                ShareUtil.shareToMoments(this, "悦购汇", ScreenshotUtil.captureView(posterView));
                break;
        }
    }

    public final void checkStoragePermission() {
        // When either permission is missing, they are requested with request code 100 and the
        // poster is not saved during this call.
        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            //有读写权限
            savePoster();
        } else {
            //没有读写权限，请求它们
            EasyPermissions.requestPermissions(this, "需要获取您的存储卡权限",
                    100, storagePermissions);
        }
    }

    public final void savePoster() {
        // Capturing and saving run on a new background thread, and the confirmation toast is
        // posted back to the UI thread once saving returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScreenshotUtil.saveBitmapToDownloads(ReferActivity.this, ScreenshotUtil.captureViewCache(posterView));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("已保存至相册");
                    }
                });
            }
        }).start();

    }
}
