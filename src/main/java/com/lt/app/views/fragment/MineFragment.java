/*
 * Shows the profile screen. It binds the cached user from UserManager into header views, shows
 * daily task info fetched from the server, and routes every tap through one onClick switch, most
 * branches requiring login. Pull-to-refresh refetches the user, then rebinds, and also reloads
 * task info. One button shows a loading overlay and loads a reward video; when the reward is
 * verified, a signed task submission is sent, and on success task info reloads. The fragment
 * subscribes to the event bus so that login and profile-update events rebind the header, and it
 * releases the ad manager in onDestroy.
 */
package com.lt.app.views.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.manager.ConfigManager;
import app.manager.UserManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ui.support.SignUtil;
import app.ui.support.UiUtils;
import app.ad.util.ToastUtils;
import app.ad.config.SlotConfig;
import app.ad.voice.ActivityAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Subscribe;

import com.lt.app.R;
import com.lt.app.base.BaseFragment;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.DoTaskReq;
import com.lt.app.data.res.Config;
import com.lt.app.data.res.TaskInfo;
import com.lt.app.data.res.UserInfo;
import com.lt.app.views.activity.AssetActivity;
import com.lt.app.views.activity.AuthActivity;
import com.lt.app.views.activity.FeedbackActivity;
import com.lt.app.views.activity.OrderListActivity;
import com.lt.app.views.activity.PointActivity;
import com.lt.app.views.activity.ReferActivity;
import com.lt.app.views.activity.SettingActivity;
import com.lt.app.views.activity.TaskListActivity;
import com.lt.app.views.activity.WebActivity;
import com.mirinor.mob.QbManager;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = MineFragment.class.getSimpleName();
    public TextView nicknameView;
    public TextView referCodeView;
    public TextView referCodeLabel;
    public ImageView avatarView;
    public TextView balanceView;
    public TextView pointView;

    public TextView levelView;
    public TextView authView;
    public ImageView authIcon;

    public TextView taskStatusView;
    public TextView taskTextView;
    public TextView profitView;
    public SwipeRefreshLayout refreshView;
    public ImageView genderView;
    /**
     * Overlay shown while an ad loads or a task is submitted. It is registered with onClick but
     * falls to the default case, so a tap on it does nothing.
     */
    public View loadingView;
    /**
     * Tapping this view copies the referral code. bindUserInfo shows it only when a user is
     * cached.
     */
    public TextView taskButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews(LayoutInflater inflater) {

        genderView = findView(R.id.iv_user_gender);
        loadingView = findView(R.id.layout_loading);
        profitView = findView(R.id.tv_profit);
        taskButton = findView(R.id.tv_task_button);
        referCodeLabel = findView(R.id.tv_referer_code_label);
        authIcon = findView(R.id.image_auth);
        authView = findView(R.id.tv_auth);
        nicknameView = findView(R.id.tv_nickname);
        referCodeView = findView(R.id.tv_referer_code);
        avatarView = findView(R.id.iv_avatar);
        balanceView = findView(R.id.tv_balance);
        pointView = findView(R.id.tv_point);
        levelView = findView(R.id.tv_user_level);
        taskStatusView = findView(R.id.tv_today_task_status);
        taskTextView = findView(R.id.tv_task_text);

        // Every view below sends its clicks to onClick. The view's id picks the branch, and
        // unmatched ids fall to the default case.
        findView(R.id.iv_setting).setOnClickListener(this);
        findView(R.id.tv_feedback).setOnClickListener(this);
        loadingView.setOnClickListener(this);
        findView(R.id.layout_page).setOnClickListener(this);
        findView(R.id.tv_nickname).setOnClickListener(this);
        findView(R.id.tv_order_soon_abort).setOnClickListener(this);
        findView(R.id.tv_order_waitshipwitcher).setOnClickListener(this);
        findView(R.id.tv_order_waitreceiverwitcher).setOnClickListener(this);
        findView(R.id.tv_order_back).setOnClickListener(this);
        findView(R.id.bt_order_watch_all).setOnClickListener(this);

        findView(R.id.tv_point_label).setOnClickListener(this);
        findView(R.id.tv_order_finish).setOnClickListener(this);
        findView(R.id.tv_task_info).setOnClickListener(this);
        findView(R.id.position_user_info).setOnClickListener(this);
        findView(R.id.tv_assets_label).setOnClickListener(this);
        // These numeric ids must equal the literal case labels in onClick, or the taps go
        // unhandled.
        findView(2131232071).setOnClickListener(this);
        findView(2131232262).setOnClickListener(this);
        // Binds from the cached user before any network call. All the views bindUserInfo touches
        // are assigned above this call.
        bindUserInfo();

        taskButton.setOnClickListener(this);
        findView(2131232055).setOnClickListener(this);

        refreshView = findView(R.id.layout_refresh);
        refreshView.setColorSchemeResources(R.color.check_box_blue, R.color.check_box_green, R.color.background_text);
        refreshView.setOnRefreshListener(() -> {
            refresh();
        });
        // Only task info is fetched at setup. User data is refreshed from the network only on
        // pull-to-refresh or through bus events.
        loadTaskInfo();
    }

    private void refresh() {
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Most branches check login first and silently do nothing when logged out. The ad button,
        // the referral-code copy and the agreement page skip that check.
        switch (v.getId()) {
            case R.id.layout_page:
            case R.id.iv_setting:
            case R.id.tv_nickname:
                if (UserManager.isLoggedIn(getContext())) {
                    navigateTo(SettingActivity.class);
                }
                return;
            case R.id.tv_feedback:
                if (UserManager.isLoggedIn(getContext())) {
                    navigateTo(FeedbackActivity.class);
                }
                return;
            case R.id.tv_order_finish:
                if (UserManager.isLoggedIn(getContext())) {
                    navigateTo(OrderListActivity.class);
                }
                return;
            case R.id.tv_order_soon_abort:
                if (UserManager.isLoggedIn(getContext())) {
                    // The order buttons open the order list with an int from 0 to 4, while
                    // tv_order_finish opens it with no extra.
                    OrderListActivity.start(getContext(), 1);
                }
                return;
            case R.id.tv_order_waitshipwitcher:
                if (UserManager.isLoggedIn(getContext())) {
                    OrderListActivity.start(getContext(), 2);
                }
                return;
            case R.id.tv_order_waitreceiverwitcher:
                if (UserManager.isLoggedIn(getContext())) {
                    OrderListActivity.start(getContext(), 3);
                }
                return;
            case R.id.tv_order_back:
                if (UserManager.isLoggedIn(getContext())) {
                    OrderListActivity.start(getContext(), 4);
                }
                return;
            case R.id.bt_order_watch_all:
                if (UserManager.isLoggedIn(getContext())) {
                    OrderListActivity.start(getContext(), 0);
                }
                return;
            case 2131232262:
                if (UserManager.isLoggedIn(getContext())) {
                    AssetActivity.start(getContext(), UserManager.getInstance().getUser().balance);
                }
                return;
            case 2131232071:
                if (UserManager.isLoggedIn(getContext())) {
                    PointActivity.start(getContext(), UserManager.getInstance().getUser().point);
                }
                return;
            case 2131232055:
                // The overlay is shown before loading starts. The error, cached, close and loaded
                // callbacks hide it again.
                loadingView.setVisibility(View.VISIBLE);
                playRewardVideo(true, QbManager.Orientation.VIDEO_VERTICAL);
                return;
            case R.id.tv_task_button:
                // Copies the referral code of the cached user. With no user the tap is ignored.
                UserInfo user = UserManager.getInstance().getUser();
                if (user != null) {
                    UiUtils.copyToClipboard(getContext(), user.referCode);
                }
                return;
            case R.id.position_user_info:
                if (UserManager.isLoggedIn(getContext())) {
                    navigateTo(AuthActivity.class);
                }
                return;
            case R.id.tv_task_info:
                if (UserManager.isLoggedIn(getContext())) {
                    navigateTo(TaskListActivity.class);
                }
                return;
            case R.id.tv_assets_label:
                if (UserManager.isLoggedIn(getContext())) {
                    navigateTo(ReferActivity.class);
                }
                return;
            case R.id.tv_point_label:
                // Config may not be loaded yet; in that case the tap is ignored.
                Config config = ConfigManager.getInstance().getConfig();
                if (config != null) {
                    WebActivity.start(config.agreeUrl, getContext());
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad manager is released when the fragment itself is destroyed, not when its view is
        // destroyed.
        QbManager.release();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Receives bus messages because isEventBusEnabled returns true. Login and profile updates both
     * rebind the header from the cached user, and other event codes are ignored.
     */
    @Subscribe
    public void onEvent(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            case Constants.EVENT_UPDATE_INFO:
                bindUserInfo();
                break;
            case Constants.EVENT_LOGIN:
                bindUserInfo();
                break;
        }
    }

    /**
     * closeable is given to the builder and also controls onAdLoaded. Only when it is false does it
     * toast, pass the ad on and hide the overlay. The button passes true.
     */
    public final void playRewardVideo(final boolean closeable, QbManager.Orientation orientation) {
        SlotConfig.Builder builder = new SlotConfig.Builder();
        builder.setAppId("YOUR_AD_APP_ID");
        builder.setUserId("");
        builder.setExtraData("");
        builder.setRewardName("userId");
        builder.setPositionId("extraData");
        builder.setCloseable(closeable);
        builder.setOrientation(orientation);

        // The ad is loaded into the host activity. Every path other than the reward path hides the
        // overlay.
        QbManager.loadRewardVideo(builder.build(), getActivity(), new QbManager.RewardVideoAdapter() {
            @Override
            public void onError(String message) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(ActivityAdListener ad) {
                if (!closeable) {
                    ToastUtils.showShort("视频加载完成");
                    QbManager.showAd(getActivity(), ad);
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdCached(String message) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onRewardVerify() {
                // The overlay is shown again for the submission. doTask's callbacks hide it.
                loadingView.setVisibility(View.VISIBLE);
                doTask();
            }
        });
    }

    public final void doTask() {

        DoTaskReq doTaskReq = new DoTaskReq();
        // t is the current time in whole seconds, as a string; for example, 1234567890123 ms gives
        // "1234567890". The signature is computed last, so it is taken over the request after t
        // and id are set.
        doTaskReq.t = String.valueOf(System.currentTimeMillis() / 1000L);
        doTaskReq.id = 1;
        doTaskReq.sign = SignUtil.signRequest(doTaskReq);

        ApiClient.execute(ApiClient.getApi().submitTask(doTaskReq), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> response) {
                loadingView.setVisibility(View.GONE);
                // Status 200 counts as success and reloads task info to show the new state. Any
                // other status shows the server's message.
                if (response.status == 200) {
                    ToastUtils.showShort("操作成功");
                    loadTaskInfo();
                } else {
                    ToastUtils.showShort(response.message);
                }
            }

            @Override
            public void onError() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Errors are ignored and a null payload is skipped, so the task views keep their previous
     * values.
     */
    public final void loadTaskInfo() {
        ApiClient.execute(ApiClient.getApi().getTaskInfo(), new ResultCallback<TaskInfo>() {
            @Override
            public void onResponse(ResponseResult<TaskInfo> response) {
                if (response == null) return;
                if (response.data == null) return;
                showTaskInfo(response.data);
            }

            @Override
            public void onError() {
            }
        });
    }

    public final void refreshUserInfo() {
        // The user refresh is asynchronous. The spinner stops on either outcome, and only success
        // rebinds the header.
        UserManager.getInstance().refreshUser(new UserCallBack() {
            @Override
            public void onError() {
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(UserInfo user) {
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
                bindUserInfo();
            }
        });
        // Runs right after the user refresh starts, not after it finishes, so the two requests
        // overlap.
        loadTaskInfo();
    }

    public final void showTaskInfo(TaskInfo taskInfo) {
        profitView.setText("￥" + taskInfo.profit);
        // taskStatus 0 shows the not-done text, and any other value shows the done text.
        if (taskInfo.taskStatus == 0) {
            taskStatusView.setText("今天未完成");
        } else {
            taskStatusView.setText("今天已完成");
        }
        taskTextView.setText(taskInfo.taskText);
    }

    //设置用户数据
    public final void bindUserInfo() {
        UserInfo userInfo = UserManager.getInstance().getUser();
        if (userInfo != null) {
            // Glide loads the avatar with the default photo as both placeholder and error image.
            // An empty nickname shows placeholder text instead.
            Glide.with(avatarView).load(userInfo.avatar).centerCrop().placeholder(R.mipmap.photo_default).error(R.mipmap.photo_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
            nicknameView.setTextColor(getResources().getColor(R.color.common_black));
            if (TextUtils.isEmpty(userInfo.nickName)) {
                nicknameView.setText("未设置");
            } else {
                nicknameView.setText(userInfo.nickName);
            }

            // Gender 1 shows the male icon, and any other positive value shows the female icon.
            // Zero or a negative value leaves the icon unchanged.
            if (userInfo.gender > 0) {
                if (userInfo.gender == 1) {
                    genderView.setImageResource(R.mipmap.icon_male);
                } else {
                    genderView.setImageResource(R.mipmap.icon_female);
                }
            }

            referCodeView.setText(userInfo.referCode);
            balanceView.setText(userInfo.balance);
            pointView.setText(userInfo.point);
            levelView.setText("会员等级：" + userInfo.levelName);
            if (userInfo.isAuth) {
                authIcon.setVisibility(View.VISIBLE);
                authView.setText("已认证");
            } else {
                authIcon.setVisibility(View.GONE);
                authView.setText("未认证");
            }
            referCodeLabel.setText("邀请码：");
            taskButton.setVisibility(View.VISIBLE);
        } else {
            // With no cached user, the text fields are blanked, the auth icon and copy button are
            // hidden, and the avatar is reset to the default.
            nicknameView.setTextColor(getResources().getColor(R.color.first_primary_text));
            nicknameView.setText("未登录");
            avatarView.setImageResource(R.mipmap.photo_default);
            referCodeView.setText("");
            balanceView.setText("");
            pointView.setText("");
            levelView.setText("");
            authIcon.setVisibility(View.GONE);
            authView.setText("");
            referCodeLabel.setText("");
            taskButton.setVisibility(View.GONE);
        }
    }
}
