/*
 * Sets up the ad reading page and runs it as a sequence of steps. onCreate binds views, some on
 * this class and some on the SpeechVoiceMallActivity it casts itself to. It wires the mall
 * controller, media helper and guide controller, queues the goods video for offline download,
 * reports tracking events, and fills the ad text and goods reward list. It then builds a StepChain
 * of slogan, background, ad info, read layout, guide, voice read, reward and video steps, and
 * starts it unless saved state marks it complete. Pause and resume are forwarded to the chain, and
 * release() tears everything down once.
 */
package com.meltara.speech.reading;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import sdk.speech.internal.base.ActivityInitializer;
import sdk.speech.internal.callback.IgnoredCallback;
import sdk.speech.internal.chain.ChainStep;
import sdk.speech.internal.chain.StepChain;
import sdk.speech.internal.handler.CloseClickListener;
import sdk.speech.internal.handler.PageInfoCallback;
import sdk.speech.internal.handler.RewardInfoCallback;
import sdk.speech.internal.mall.MallController;
import sdk.speech.internal.mall.MallObserver;
import sdk.speech.internal.mall.MallObserverCallback;
import sdk.speech.internal.media.MediaHelper;
import sdk.speech.internal.media.MediaHelperProvider;
import sdk.speech.internal.net.ApiClient;
import sdk.speech.internal.net.EventTracker;
import sdk.speech.internal.read.VoiceReadStep;
import sdk.speech.internal.report.ReadingReporter;
import sdk.speech.internal.step.AdInfoStep;
import sdk.speech.internal.step.BackgroundStep;
import sdk.speech.internal.step.GuideStep;
import sdk.speech.internal.step.ReadLayoutStep;
import sdk.speech.internal.step.RewardStep;
import sdk.speech.internal.step.SloganStep;
import sdk.speech.internal.step.VideoStep;
import sdk.speech.internal.util.CacheKeys;
import sdk.speech.internal.util.GuideController;
import sdk.speech.internal.util.ImageLoaderHolder;
import sdk.speech.internal.util.PermissionSettings;
import sdk.speech.internal.util.PermissionUtils;
import sdk.speech.internal.util.TextStyler;
import sdk.speech.internal.util.TipTextHelper;
import sdk.speech.internal.video.offline.download.cache.VideoDownloadHelper;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.meltara.speech.adapter.RewardListAdapter;
import com.meltara.speech.listener.ActivityListener;
import com.meltara.speech.request.RequestBodyFactory;
import com.lt.app.R;
import com.meltara.speech.voicereadsdk.bean.ReadingTips;
import com.meltara.speech.voicereadsdk.bean.resp.PageConfig;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.component.media.video.ExoDownloadService;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMallActivity;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownTextView;
import com.meltara.speech.voicereadsdk.ui.widget.GestureGuideView;
import com.meltara.speech.voicereadsdk.ui.widget.ImitateToastView;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AdDetailBaseActivity extends BaseActivity {

    public CountDownTextView closeButton;
    public TextView closeSubtitleView;
    public XfermodeTextView adContentText;
    public TextView adContentView;
    public TextView adNameView;
    public TextView adNameSubtitleView;
    public XzVoiceRoundImageView adIconView;
    public GestureGuideView guideMicView;
    public XlxVoiceCustomVoiceImage recordButton;
    public ImitateToastView bottomGuideToast;

    public View startMask, firstStepMask, secondStepMask;
    public View startGuideLayout, firstStep, secondStep, thirdStep;
    public TextView startRewordText;
    public View firstStepIcon, secondStepIcon, thirdStepIcon;

    public MediaHelper adHelper;
    public SingleAdDetailResult adDetail;
    public PageConfig pageConfig;
    public GuideController guideController;
    public MallController mallController;

    /**
     * Main step chain built in onCreate; onPause, onResume, onSaveInstanceState and release all
     * use it, so they rely on onCreate having reached the chain construction.
     */
    public StepChain chain;
    
    public boolean enabled = true;
    /**
     * Guard that makes release() run its teardown at most once, since both onPause (when
     * finishing) and onDestroy call it.
     */
    public boolean cleanedUp = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);

        setContentView(R.layout.xlx_voice_activity_mall);
        // The ad detail arrives as a Parcelable extra under "data" and may be null; the goods,
        // install and goods-panel blocks below check for that before using it.
        adDetail = getIntent().getParcelableExtra("data");
        // The show callback fires only when a listener is registered with the SDK's ad manager.
        if (SpeechVoiceSdk.getAdManger().getVoiceAdListener() != null)
            SpeechVoiceSdk.getAdManger().getVoiceAdListener().onAdShow();

        // Precondition: the concrete class must be SpeechVoiceMallActivity or this cast throws;
        // many views are stored on that subclass's fields so the steps can reach them.
        SpeechVoiceMallActivity activity = (SpeechVoiceMallActivity) this;
        adNameView = findViewById(R.id.xlx_voice_tv_ad_name);
        adNameSubtitleView = findViewById(R.id.xlx_voice_tv_ad_name_subtitle);
        adIconView = findViewById(R.id.xlx_voice_detail_ad_icon);
        adContentText = findViewById(R.id.xlx_voice_detail_ad_content);
        recordButton = findViewById(R.id.xlx_voice_detail_record_btn);
        guideMicView = findViewById(R.id.xlx_voice_guide_microphone);
        bottomGuideToast = findViewById(R.id.xlx_voice_layout_bottom_text_guide);
        adContentView = findViewById(R.id.xlx_voice_tv_ad_content);
        closeButton = findViewById(R.id.xlx_voice_tv_close);
        closeSubtitleView = findViewById(R.id.xlx_voice_close_subtitle);
        startMask = findViewById(R.id.xlx_voice_guide_start_mask);
        firstStepMask = findViewById(R.id.xlx_voice_guide_first_step_mask);
        secondStepMask = findViewById(R.id.xlx_voice_guide_second_step_mask);
        startGuideLayout = findViewById(R.id.xlx_voice_layout_guide_start);
        startRewordText = findViewById(R.id.xlx_voice_guide_start_reword);
        firstStep = findViewById(R.id.xlx_voice_guide_first_step);
        firstStepIcon = findViewById(R.id.xlx_voice_guide_first_step_icon);
        secondStep = findViewById(R.id.xlx_voice_guide_second_step);
        secondStepIcon = findViewById(R.id.xlx_voice_guide_second_step_icon);
        thirdStep = findViewById(R.id.xlx_voice_guide_third_step);
        thirdStepIcon = findViewById(R.id.xlx_voice_guide_third_step_icon);
        activity.rootLayout = activity.findViewById(R.id.xlx_voice_root_layout);
        activity.packageView = activity.findViewById(R.id.xlx_voice_package_view);
        activity.mallRewardView = activity.findViewById(R.id.xlx_voice_mall_reward);
        activity.adInfoLayout = activity.findViewById(R.id.xlx_voice_cl_ad_info);
        activity.adTagView = activity.findViewById(R.id.xlx_voice_ad_tag);
        activity.readLayout = activity.findViewById(R.id.xlx_voice_layout_read);
        activity.bgImage = activity.findViewById(R.id.xlx_voice_iv_bg);
        // Uses the same id as adContentText, so both fields point to one view, and hiding
        // adContentMaskText later also hides adContentText.
        activity.adContentMaskText = activity.findViewById(R.id.xlx_voice_detail_ad_content);
        // Same id as adContentView, so the text with the slogan icon set below is the text that
        // AdInfoStep and VoiceReadStep receive.
        activity.adContentTextView = activity.findViewById(R.id.xlx_voice_tv_ad_content);
        activity.adDetailTipView = activity.findViewById(R.id.xlx_voice_detail_ad_tip);
        activity.sloganGuideLayout = activity.findViewById(R.id.xlx_voice_slogan_guide);
        activity.sloganLeftIcon = activity.findViewById(R.id.xlx_voice_iv_slogan_guide_left);
        activity.sloganCenterIcon = activity.findViewById(R.id.xlx_voice_iv_slogan_guide_center);
        activity.sloganRightIcon = activity.findViewById(R.id.xlx_voice_iv_slogan_guide_right);
        activity.rewardRecyclerView = activity.findViewById(R.id.xlx_voice_reward_list);
        activity.mallIconView = activity.findViewById(R.id.xlx_voice_mall_icon);
        activity.mallTitleView = activity.findViewById(R.id.xlx_voice_mall_title);
        activity.mallSubtitleView = activity.findViewById(R.id.xlx_voice_mall_subtitle);
        activity.mallRewardTipView = activity.findViewById(R.id.xlx_voice_mall_reward_tip);

        // The mall controller and its observer point at each other: the observer's callback wraps
        // the controller, and the observer is registered with the activity before the ad detail is
        // attached.
        mallController = new MallController();
        mallController.activity = activity;
        MallObserver observer = new MallObserver();
        mallController.observer = observer;
        observer.callback = new MallObserverCallback(mallController);
        observer.register(activity);
        mallController.adDetail = adDetail;
        new ActivityListener(activity);
        // The helper attached here is detached in release(), so the two calls stay paired over the
        // activity's life.
        adHelper = MediaHelperProvider.get();
        adHelper.attach(activity);
        guideController = new GuideController();
        guideController.guideView = guideMicView;
        guideController.toastView = bottomGuideToast;

        // 预先缓存商品视频
        if (adDetail != null && adDetail.advertGoods != null) {
            // The download helper is created whenever goods exist, even without a video path;
            // VideoStep receives it, or null when there are no goods.
            activity.videoDownloadHelper = new VideoDownloadHelper(activity);
            String videoPath = adDetail.advertGoods.getVideoPath();
            if (!TextUtils.isEmpty(videoPath)) {
                VideoDownloadHelper downloadHelper = (VideoDownloadHelper) activity.videoDownloadHelper;
                // The download id comes from CacheKeys.forUrl(videoPath) and the MIME type is set
                // explicitly. The final false in sendAddDownload asks ExoDownloadService not to
                // start as a foreground service.
                DownloadRequest request = new DownloadRequest.Builder(CacheKeys.forUrl(videoPath), Uri.parse(videoPath))
                        .setMimeType("video/mp4v-es").build();
                DownloadService.sendAddDownload(downloadHelper.context, ExoDownloadService.class, request, false);
            }
        }

        // 已安装广告应用时上报
        if (adDetail != null) {
            String packageName = adDetail.packageName;
            // A non-null launch intent means the package is installed with a launchable entry; the
            // report is fire-and-forget because IgnoredCallback receives the response.
            if (packageName != null && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                HashMap params = new HashMap<>();
                params.put("adId", adDetail.adId);
                ApiClient.Holder.INSTANCE.service.reportAppInstalled(RequestBodyFactory.create(params))
                        .enqueue(new IgnoredCallback<>());
            }
        }

        try {
            // The name is trimmed and wrapped in 【】 brackets; any exception in this block is
            // handled by the catch below.
            adNameView.setText(String.format("【%s】", adDetail.adName.trim()));
            adNameSubtitleView.setText(adDetail.adNameSuffix);
            adContentText.setText("\"" + adDetail.adContent + "\"");
            ImageLoaderHolder.get().loadImage(activity, adDetail.iconUrl, adIconView);
            // 底部提示内容
            String title = "\"" + adDetail.adContent + "\" 1";
            SpannableString ss = new SpannableString(title);
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.xlx_voice_ad_slogan_icon);
            // Bounds are set to 80% of intrinsic size, truncated by the int cast: a 45x43 drawable
            // becomes 36x34.
            drawable.setBounds(0,0, (int) (drawable.getIntrinsicWidth()*0.8),
                    (int) (drawable.getIntrinsicHeight()*0.8));//要设置一下宽高

            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(span, ss.length()-1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            adContentView.setText(ss);
        } catch (Throwable ignored) {
            adContentView.setText("\"" + adDetail.adContent + "\"");
        }

        // Missing reading tips become empty strings, so the styler always gets non-null text plus
        // the part to show in #FFE556.
        ReadingTips readingTips = adDetail.readingTips;
        String tips = readingTips != null ? readingTips.getTips() : "";
        readingTips = adDetail.readingTips;
        String boldTips = readingTips != null ? readingTips.getTipsBold() : "";
        TextStyler.setHighlightedText(closeSubtitleView, tips, boldTips, "#FFE556");

        closeButton.setText(" | 关闭");
        closeButton.setOnClickListener(new CloseClickListener(activity));

        // The second event reuses the same map, so it carries both reading_type 0 and adId.
        // Tracking failures are swallowed so they cannot stop the page from setting up.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("reading_type", 0);
            EventTracker.track("reading_page_view", map);

            map.put("adId", adDetail.adId);
            EventTracker.track("new_reading_page_view", map);
            ReadingReporter.reportPageShown(adDetail.logId, "");
        } catch (Throwable e) {
            // doNothing
        }

        TipTextHelper.setTip(activity.adDetailTipView, adDetail, "tip_waiting");

        // The adapter is built on activity.rewardItems itself, which is why the goods block below
        // changes that list in place and then calls notifyDataSetChanged.
        activity.rewardAdapter = new RewardListAdapter(activity.rewardItems);
        activity.rewardRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.rewardRecyclerView.setAdapter(activity.rewardAdapter);

        if (adDetail != null && adDetail.advertGoods != null) {
            try {
                String goodsPic = adDetail.advertGoods.getGoodPic();

                ImageLoaderHolder.get().loadImage(activity, goodsPic, activity.mallIconView);
                activity.mallTitleView.setText(adDetail.advertGoods.getGoodsName());
                activity.mallSubtitleView.setText(adDetail.advertGoods.getTip());
                activity.mallRewardTipView.setText(adDetail.advertGoods.getRewardTip());
                // Clearing first makes the goods rewards replace any earlier entries rather than
                // append to them. If anything in this block throws, such as a null reward list,
                // the goods panel keeps whatever was already set.
                activity.rewardItems.clear();
                activity.rewardItems.addAll(adDetail.advertGoods.getRewardList());
                activity.rewardAdapter.notifyDataSetChanged();
            } catch (Throwable ignored) {
                // doNothing
            }
        }

        // Steps are added in a fixed order, and that list is what StepChain receives.
        ArrayList<ChainStep> stepList = new ArrayList<>();

        stepList.add(new SloganStep(activity, activity.adInfoLayout, activity.sloganGuideLayout, activity.sloganLeftIcon,
                activity.sloganCenterIcon, activity.sloganRightIcon, MediaHelperProvider.get(), adDetail.audio));
        stepList.add(new BackgroundStep(activity.bgImage));
        stepList.add(new AdInfoStep(activity.adInfoLayout, activity.adContentTextView, activity.adTagView));
        stepList.add(new ReadLayoutStep(activity.readLayout, recordButton, activity.adDetailTipView,
                closeSubtitleView, closeButton, adDetail.showClose, adDetail.delaySecondClose, adDetail));
        // The first two flags are false here, unlike startChain(), which builds the same step with
        // true and a caller-chosen guide flag.
        stepList.add(new GuideStep(false, false, guideController,
                startMask, firstStepMask, secondStepMask, startGuideLayout,
                firstStep, firstStepIcon, secondStep, secondStepIcon, thirdStep, thirdStepIcon,
                recordButton, adHelper, adDetail, pageConfig));
        stepList.add(new VoiceReadStep(activity, mallController, adDetail, recordButton,
                activity.adDetailTipView, guideController, activity.adContentTextView, activity.adContentMaskText, closeButton));
        stepList.add(new RewardStep(activity,
                activity.rootLayout, activity.packageView, closeSubtitleView, activity.mallRewardView, activity.mallRewardTipView));
        stepList.add(new VideoStep(activity, adDetail, activity.videoDownloadHelper));

        chain = new StepChain(stepList);
        // 链路已完成（从保存的状态恢复）时，不再重置界面和重新开始链路
        boolean gotoExcitation = savedInstanceState != null && savedInstanceState.getBoolean("STATE_CHAIN_COMPLETE", false);
        // Every step-driven view is hidden before chain.start() so the steps can reveal them. The
        // close button uses GONE, so it takes no layout space, while the rest use INVISIBLE and
        // keep their space. When the chain was already complete, nothing is hidden and the chain
        // is not started.
        if (!gotoExcitation) {
            activity.adContentTextView.setVisibility(View.INVISIBLE);
            activity.adContentMaskText.setVisibility(View.INVISIBLE);
            activity.adTagView.setVisibility(View.INVISIBLE);
            activity.readLayout.setVisibility(View.INVISIBLE);
            activity.bgImage.setVisibility(View.INVISIBLE);
            activity.sloganGuideLayout.setVisibility(View.INVISIBLE);
            closeSubtitleView.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.GONE);
            startMask.setVisibility(View.INVISIBLE);
            firstStepMask.setVisibility(View.INVISIBLE);
            secondStepMask.setVisibility(View.INVISIBLE);
            startGuideLayout.setVisibility(View.INVISIBLE);
            firstStep.setVisibility(View.INVISIBLE);
            secondStep.setVisibility(View.INVISIBLE);
            thirdStep.setVisibility(View.INVISIBLE);
            activity.mallRewardView.setVisibility(View.INVISIBLE);
            activity.mallRewardTipView.setVisibility(View.INVISIBLE);
            chain.start();
        }

        // Page and reward info are requested on every create, whatever the chain state, and each
        // callback receives this activity.
        ApiClient apiClient = ApiClient.Holder.INSTANCE;
        apiClient.service.requestPageInfo(RequestBodyFactory.create(null)).enqueue(new PageInfoCallback(this));

        apiClient.service.requestRewardInfo(RequestBodyFactory.create(null)).enqueue(new RewardInfoCallback(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and the RECORD_AUDIO grant result is reported for it
        // whether or not it was granted.
        if (requestCode == 1) {
            ReadingReporter.reportRecordPermission(PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO));
            // An empty permissions array means the request was interrupted, so the rationale check
            // is skipped. If the permission is denied and Android says no rationale should be
            // shown (for example after "don't ask again"), the settings prompt is shown instead.
            if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && permissions.length > 0) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
                    PermissionSettings.show(this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The completion flag is saved before super so a recreated activity can skip resetting and
        // restarting the chain in onCreate.
        outState.putBoolean("STATE_CHAIN_COMPLETE", chain.state.complete);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a fresh GuideStep with its first flag true. With enterAutoPlay it runs the step
     * directly; otherwise it wraps the step in its own one-step StepChain. Neither path touches
     * the field chain, so lifecycle pause, resume and release don't reach it.
     */
    public final void startChain(boolean enterAutoPlay, boolean isPlayGuide) {
        GuideStep guideStep = new GuideStep(true, isPlayGuide
                , guideController, startMask, firstStepMask, secondStepMask, startGuideLayout
                , firstStep, firstStepIcon, secondStep, secondStepIcon, thirdStep, thirdStepIcon, recordButton, adHelper, adDetail, pageConfig);
        if (enterAutoPlay) {
            guideStep.start();
        } else {
            ArrayList<ChainStep> list = new ArrayList<>();
            list.add(guideStep);
            StepChain guideChain = new StepChain(list);
            guideChain.start();
        }
    }

    /**
     * Detaches the media helper and releases the mall controller and main chain, then sets
     * cleanedUp so a second call from onDestroy after onPause is a no-op.
     */
    public final void release() {
        if (!cleanedUp) {
            adHelper.detach(this);
            mallController.release();
            chain.release();
            cleanedUp = true;
        }
    }

    /**
     * super is not called, so the back key does not finish the activity.
     */
    @Override
    public void onBackPressed() {
        // doNothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which removes the activity from the shared stack; the
        // cleanedUp guard skips this if onPause already released.
        release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The chain is paused on every pause. When finishing, release() runs here, earlier than
        // onDestroy, which could come late.
        chain.pause();
        if (isFinishing()) {
            release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the chain happens after super.onResume, so BaseActivity's queued runnables run
        // before the chain continues.
        chain.resume();
    }
}
