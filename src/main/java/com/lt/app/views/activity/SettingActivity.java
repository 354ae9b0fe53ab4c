/*
 * Shows the cached user's avatar, nickname and sex, and lets the user change the avatar and sex
 * here, while the other rows open separate screens. Each change goes through updateUser. On
 * success it calls fetchUserInfo, which refreshes the cached user, redraws through bindUserInfo
 * and posts EVENT_UPDATE_INFO. That event can also reach this activity's own onEvent, which then
 * redraws again from the cache. Logout clears the session and returns to the login screen.
 */
package com.lt.app.views.activity;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.ImageLoader;
import app.manager.OssUploader;
import app.manager.UserManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import shared.shop.core.event.bus.EventManager;
import app.ui.dialog.ConfirmDialog;
import app.ad.util.ToastUtils;
import com.squareup.otto.Subscribe;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lt.app.App;
import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.UpdateUserReq;
import com.lt.app.data.res.UserInfo;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public ImageView avatarView;
    public TextView nickNameView;
    public TextView sexView;

    /**
     * A new dialog is created each time the sex row is tapped, replacing the previous reference.
     */
    public ConfirmDialog genderDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        avatarView = findViewById(R.id.setting_avatar);
        nickNameView = findViewById(R.id.setting_nickname);
        sexView = findViewById(R.id.setting_sex);

        findViewById(R.id.user_center_user_info_container).setOnClickListener(this);
        findViewById(R.id.setting_sex_container).setOnClickListener(this);
        findViewById(R.id.setting_nickname_container).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.setting_about_container).setOnClickListener(this);

        findViewById(R.id.setting_address_container).setOnClickListener(this);
        findViewById(R.id.setting_team_container).setOnClickListener(this);
        findViewById(R.id.setting_safe_container).setOnClickListener(this);

        bindUserInfo();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Opts in to the event bus so that onEvent receives posted messages.
        return true;
    }

    @Subscribe
    public void onEvent(Message message) {
        if (message == null) {
            return;
        }

        // Only EVENT_UPDATE_INFO redraws from the cached user; other messages are ignored.
        if (message.what == Constants.EVENT_UPDATE_INFO) {
            bindUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_logout:
                // The local session is cleared before leaving for the login screen.
                UserManager.logout();
                App.getInstance().logoutToLogin();
                break;

            case R.id.header_back:
                onBackPressed();
                break;

            case R.id.setting_about_container:
                navigateTo(AboutActivity.class);
                break;

            case R.id.setting_nickname_container:
                navigateTo(ModifyNickNameActivity.class);
                break;

            case R.id.user_center_user_info_container:
                // Sets up a gallery picker for one image with the camera allowed, GIFs excluded
                // and compression on, using a compress threshold of 500.
                PictureSelectionModel picker = PictureSelector.create(this).openGallery(PictureMimeType.ofImage());

                picker.imageEngine(ImageLoader.getInstance());
                picker.maxSelectNum(1);
                picker.isCamera(true);
                picker.isCompress(true);
                picker.isGif(false);
                picker.minimumCompressSize(500);
                picker.forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null) {
                            return;
                        }

                        // maxSelectNum is 1, so only the first entry is read.
                        LocalMedia media = result.get(0);

                        // The preview is drawn from the local file before the upload finishes. A
                        // content URI that was neither cropped nor compressed is parsed into a
                        // Uri; any other path is loaded as a string.
                        Glide.with(avatarView)
                                .load(PictureMimeType.isContent(media.getPath()) && !media.isCut() && !media.isCompressed() ? Uri.parse(media.getPath()) : media.getPath())
                                .centerCrop()
                                .placeholder(R.drawable.default_portrait)
                                .error(R.drawable.default_portrait)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(avatarView);

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        String date = format.format(new Date());// new Date()为获取当前系统时间
                        // The key is built as header/<user id>/<yyyy-MM-dd>/<random UUID>.jpg; for
                        // user id 42 that is header/42/<today>/<uuid>.jpg, so uploads never share
                        // a key.
                        String uploadKey = "header/" + UserManager.getInstance().getUser().id + "/" + date + "/" + UUID.randomUUID().toString() + ".jpg";
                        // The compressed file is uploaded, and the server learns the new avatar
                        // only through the URL returned on success. A failed upload leaves the
                        // local preview in place but sends no update.
                        OssUploader.upload(uploadKey, media.getCompressPath(), new OssUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String name, String url) {
                                // Gender is passed as null because this path changes only the
                                // avatar.
                                updateUser(null, url);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            case R.id.setting_sex_container:
                // Confirm sends gender 2 and cancel sends 1, so either button sends a request. The
                // two texts set below label the dialog's buttons.
                genderDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        updateUser(2, null);
                    }

                    @Override
                    public void onCancel() {
                        updateUser(1, null);
                    }
                });

                genderDialog.setTexts("男", "女");
                genderDialog.show();
                break;

            case R.id.setting_address_container:
                navigateTo(AddressListActivity.class);
                break;

            case R.id.setting_team_container:
                navigateTo(TeamActivity.class);
                break;

            case R.id.setting_safe_container:
                navigateTo(SafeActivity.class);
                break;
        }
    }

    /**
     * Pulls the user from the server, redraws from the refreshed cache, then posts
     * EVENT_UPDATE_INFO.
     */
    public void fetchUserInfo() {
        UserManager.getInstance().refreshUser(new UserCallBack() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // By this point refreshUser has succeeded, so bindUserInfo reads the refreshed
                // cache. The event then tells other screens to redraw too.
                bindUserInfo();
                EventManager.sendEvent(Constants.EVENT_UPDATE_INFO);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Reads the cached user on each call, so it shows whatever any screen last saved. A null or
     * empty nickname shows a placeholder label, and the sex text comes from UserInfo.sex().
     */
    public final void bindUserInfo() {
        UserInfo userInfo = UserManager.getInstance().getUser();
        Glide.with(avatarView).load(userInfo.avatar)
                .centerCrop()
                .placeholder(R.drawable.default_portrait)
                .error(R.drawable.default_portrait)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarView);

        if (TextUtils.isEmpty(userInfo.nickName)) {
            nickNameView.setText("未设置");
        } else {
            nickNameView.setText(userInfo.nickName);
        }

        sexView.setText(userInfo.sex());
    }

    /**
     * Each caller fills exactly one argument and leaves the other null: the avatar flow passes
     * gender null and the sex dialog passes avatar null. Success re-fetches the whole user instead
     * of patching the cache locally.
     */
    public void updateUser(Integer gender, String avatar) {
        UpdateUserReq param = new UpdateUserReq();
        param.gender = gender;
        param.avatar = avatar;

        ApiClient.execute(ApiClient.getApi().updateUser(param), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result.status == 200) {
                    fetchUserInfo();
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
