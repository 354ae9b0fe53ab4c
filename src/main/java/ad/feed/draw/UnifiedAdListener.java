/*
 * Turns the ad SDK's load result for one request into displayable views. On success each returned
 * ad is inflated from a full-screen layout, filled by FeedAdLoader.bindViews, wired to an
 * AdEventCallback and, for video ads, a MediaEventCallback, then posted into the slot's container
 * and handed to the render listener. On failure it either advances the NextStep chain or reports
 * the error, then uploads the step log. The event callbacks read this object's fields, so they
 * share its loader, slot and callbackList.
 */
package ad.feed.draw;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import ad.mediation.loader.AdLoadManager.NextStep;
import app.position.PositionFactory;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import ad.mediation.loader.util.ActivityHelper;
import ad.mediation.loader.util.DownloadConfirm;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.lt.app.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles the result of one load request. This callback and every event and media callback append
 * 1 to callbackList.
 */
public class UnifiedAdListener implements NativeADUnifiedListener {
    public final FeedAdLoader loader;
    /**
     * Raw list passed in by the caller; every callback adds 1, so its size counts the events
     * received for this load.
     */
    public final List callbackList;
    /**
     * Load start taken in FeedAdLoader.loadAd; every recordTimestamp in this request measures
     * elapsed milliseconds from it.
     */
    public final Date startTime;
    public final Activity activity;
    public final FrequencyCap frequencyCap;
    public final AdSlot adSlot;
    public final String codeId;
    public final String orderNo;
    public final NextStep nextStep;

    public UnifiedAdListener(FeedAdLoader loader, List callbackList, Date startTime, Activity activity, FrequencyCap frequencyCap, AdSlot adSlot, String codeId, String orderNo, NextStep nextStep) {
        this.loader = loader;
        this.callbackList = callbackList;
        this.startTime = startTime;
        this.activity = activity;
        this.frequencyCap = frequencyCap;
        this.adSlot = adSlot;
        this.codeId = codeId;
        this.orderNo = orderNo;
        this.nextStep = nextStep;
    }

    /**
     * 拉回广告信息后，显示广告；
     *
     * @param ads 广告
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + loader.sdkId + "_onADLoaded");
        callbackList.add(1);
        // Step "1" is recorded even when ads is null or empty; then nothing is rendered, the chain
        // is not advanced and no report is uploaded here, only loading is turned off.
        loader.recordTimestamp("1", startTime);
        if (ads != null && ads.size() > 0) {
            for (NativeUnifiedADData ad : ads) {
                // The check runs per ad but depends only on the application context, so every ad
                // in one batch gets the same treatment.
                if (!AdLoadManager.isDirectDownload(activity.getApplicationContext())) {
                    ad.setDownloadConfirmListener(DownloadConfirm.LISTENER);
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.activity_native_unified_full_screen, null);
                MediaView videoView = view.findViewById(R.id.gdt_media_view);
                ImageView imagePoster = view.findViewById(R.id.img_poster);
                // Starts in the image layout; the video branch below swaps the poster for the
                // media view.
                imagePoster.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                RelativeLayout baseContainer = view.findViewById(R.id.info_container);
                Button button = view.findViewById(R.id.btn_download);
                NativeAdContainer container = view.findViewById(R.id.native_container);
                TextView timeText = view.findViewById(R.id.time_text);

                loader.bindViews(ad, view);

                List<View> clickableViews = new ArrayList<>();
                List<View> customClickableViews = new ArrayList<>();
                customClickableViews.add(button);
                // Click targets by pattern type: 1 and 4 make the poster clickable, 3 or any type
                // other than 2 the three-image container, and 2 registers none; the button is
                // always a custom clickable view.
                if (ad.getAdPatternType() == 4 || ad.getAdPatternType() == 1) {
                    clickableViews.add(imagePoster);
                } else if (ad.getAdPatternType() != 2) {
                    clickableViews.add(view.findViewById(R.id.native_3img_container));
                }
                ad.bindAdToView(activity, container, null, clickableViews, customClickableViews);
                ad.setNativeAdEventListener(new AdEventCallback(this, button, ad));
                // 视频广告对点击和播放视频做不同的处理
                if (ad.getAdPatternType() == 2) {
                    baseContainer.setBackgroundColor(Color.parseColor("#00000000"));
                    imagePoster.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    // Plays with sound and no cover image under the given auto-play policy;
                    // MediaEventCallback later shows baseContainer once playback starts.
                    ad.bindMediaView(videoView, new VideoOption.Builder().setAutoPlayPolicy(1).setAutoPlayMuted(false).setNeedCoverImage(false).build(), new MediaEventCallback(this, baseContainer, timeText));
                } else {
                    baseContainer.setVisibility(View.VISIBLE);
                    baseContainer.setBackgroundColor(Color.parseColor("#999999"));

                }
                // Sets the initial label; later changes arrive through
                // AdEventCallback.onADStatusChanged.
                loader.updateButtonText(button, ad);
                // The view is attached only when the slot has a container; the handler is created
                // lazily on the main looper so the attach runs on the UI thread whatever thread
                // delivers this callback.
                if (adSlot.getAdContainer() != null) {
                    if (QbManager.mainHandler == null)
                        QbManager.mainHandler = new Handler(Looper.getMainLooper());
                    QbManager.mainHandler.post(new ContainerAttachTask(this, view));
                }

                // Runs synchronously for each ad, so with several ads the listener receives
                // several views, while each posted attach replaces the previous one, leaving the
                // last ad in the container.
                adSlot.getExpressRenderListener().onAdRendered(view);
            }
        }
        ActivityHelper.setLoading(activity, false);
    }

    /**
     * 广告加载失败；
     *
     * @param error AdError
     */
    @Override
    public void onNoAD(AdError error) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + loader.sdkId + "_onNoAD=" + error.getErrorCode() + ":" + error.getErrorMsg());
        callbackList.add(1);
        // With a chain, a failure advances it once per load. Without one, onError fires once per
        // instance with a fixed substring removed from the message.
        if (nextStep != null) {
            if (!loader.callbackSent) {
                loader.callbackSent = true;
                nextStep.proceed();
            }
        } else {
            if (!loader.reportedFlags[0]) {
                loader.reportedFlags[0] = true;
                adSlot.getExpressRenderListener().onError(error.getErrorCode() + ":" + error.getErrorMsg().replace("优量汇", ""));
                loader.recordTimestamp("1,7", startTime);
            }
        }

        // Records "7" only when no failure has been reported through onError; that path records
        // "1,7" instead.
        if (!loader.reportedFlags[0])
            loader.recordTimestamp("7", startTime);
        // Uploaded on every failure, carrying the raw message including the substring that the
        // onError path strips.
        loader.reportAd(activity, codeId, loader.sdkId, loader.stepCodes, error.getErrorCode() + ":" + error.getErrorMsg(), orderNo, loader.stepLog, adSlot.getUserKey());
        ActivityHelper.setLoading(activity, false);
        PositionFactory.reinitNetwork(activity, error.getErrorCode());
    }
}
