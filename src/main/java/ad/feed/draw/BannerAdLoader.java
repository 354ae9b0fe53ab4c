package ad.feed.draw;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import app.ad.tag.LogTags;
import app.ui.support.UpdateUtil;
import ad.mediation.loader.AdLoadManager;
import ad.mediation.loader.util.ActivityHelper;
import ad.mediation.loader.util.DownloadConfirm;
import app.position.PositionFactory;
import app.position.PositionLoader;
import app.net2.RewardApi;
import app.ad.AdSlot;
import app.ad.FrequencyCap;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Loads one banner per loadAd call into the slot's container. In reportedFlags, index 0 guards the
 * failure report to the interstitial listener and index 2 guards the click report.
 */
public class BannerAdLoader implements PositionLoader {

    public UnifiedBannerView bannerView;
    public String stepCodes;
    /**
     * loadAd resets these flags, so each load reports its failure and click once; stepCodes and
     * stepLog are not reset.
     */
    public boolean[] reportedFlags = new boolean[]{false, false, false};
    public boolean callbackSent = false;
    public int sdkId;
    public String stepLog;

    public BannerAdLoader(int sdkId) {
        this.sdkId = sdkId;
    }

    @Override
    public void loadAd(final String time, final String orderNo, final String codeId, final Activity activity, final FrequencyCap frequencyCap, final AdSlot adSlot,
                       final AdLoadManager.NextStep nextStep, final List<Integer> callbackList, Map<String, Object> backflowSet) {
        // With no slot ID, this records result 1 and moves to the next step, or tells the slot's
        // listeners when there is none, without creating a view or recording any step.
        if (frequencyCap.getSlot().isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadBanner_" + this.sdkId + "_该类型代码位ID没有申请，请联系管理员");
            callbackList.add(1);
            if (nextStep != null) {
                nextStep.proceed();
            } else {
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            }
            return;
        }

        final Date startTime = new Date();
        // Reset on each load so that a failure from this load can call nextStep at most once.
        callbackSent = false;
        reportedFlags = new boolean[]{false, false, false};
        // Container changes are posted to a handler on the main looper, which is created lazily on
        // first use.
        if (QbManager.mainHandler == null) {
            QbManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        // Clears the previous ad from the container. This runs later on the main thread, not
        // inline.
        QbManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.getAdContainer().removeAllViews();
            }
        });
        bannerView =
                new UnifiedBannerView(activity, frequencyCap.getSlot(), new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onNoAD=" + error.getErrorCode() + ":" + error.getErrorMsg());
                        callbackList.add(1);
                        // When there is a next step, a failure hands off to it, once per load.
                        // Otherwise the failure goes to the slot's interstitial listener, with one fixed
                        // substring removed from the message.
                        if (nextStep != null) {
                            if (!callbackSent) {
                                callbackSent = true;
                                nextStep.proceed();
                            }
                        } else {
                            if (!reportedFlags[0]) {
                                reportedFlags[0] = true;
                                adSlot.getInterstitialListener().onError(error.getErrorCode() + ":" + error.getErrorMsg().replace("优量汇", ""));
                                // Appends both steps in one call, for example codes "1,7" and
                                // step log "1,7_250".
                                recordStep("1,7", startTime);
                            }
                        }
                        // Skipped right after the close-listener branch sets the flag, so "7" is
                        // only recorded when that listener was not told.
                        if (!reportedFlags[0]) {
                            recordStep("7", startTime);
                        }

                        // The error text is sent here unchanged.
                        report(activity, codeId, sdkId, stepCodes, error.getErrorCode() + ":" + error.getErrorMsg(), orderNo,
                                stepLog, adSlot.getUserKey());

                        ActivityHelper.setLoading(activity,
                                false);
                        PositionFactory.reinitNetwork(activity, error.getErrorCode());
                    }

                    @Override
                    public void onADReceive() {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onADReceive");
                        callbackList.add(1);
                        recordStep("1", startTime);

                        // The download-confirm listener is set only when downloads are not direct.
                        // Any exception is logged and swallowed, so the received ad is unaffected.
                        try {
                            if (!AdLoadManager.isDirectDownload(
                                    activity.getApplicationContext())) {
                                bannerView.setDownloadConfirmListener(DownloadConfirm.LISTENER);
                            }
                        } catch (Exception e) {
                            Log.d(LogTags.positionHolderTag,
                                    "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId +
                                            "_onADReceive_Exception=" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onADExposure() {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onADExposure");
                        callbackList.add(1);

                        // The listener hears of the exposure only when the callback switch is on. Step
                        // 3 is recorded and reported either way.
                        if (frequencyCap.getCallbackSwitch()) {
                            adSlot.getInterstitialListener().onAdShow();
                        }
                        recordStep("3", startTime);

                        report(activity, codeId, sdkId, stepCodes, "", orderNo,
                                stepLog, adSlot.getUserKey());

                        ActivityHelper.setLoading(activity,
                                false);
                    }

                    @Override
                    public void onADClosed() {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onADClosed");
                        callbackList.add(1);

                        // Closing the ad and closing the overlay both dismiss the slot and clear
                        // the showing flag.
                        adSlot.getInterstitialListener().onDismiss();
                        ActivityHelper.setLoading(activity,
                                false);
                    }

                    @Override
                    public void onADClicked() {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onADClicked");
                        callbackList.add(1);

                        if (frequencyCap.getCallbackSwitch()) {
                            adSlot.getInterstitialListener().onAdClick();
                        }

                        // The click is reported only once per load
                        if (!reportedFlags[2]) {
                            reportedFlags[2] = true;
                            // Code "5" is sent with an empty step log, apart from the accumulated
                            // stepCodes.
                            report(activity, codeId, sdkId, "5", "", orderNo, "",
                                    adSlot.getUserKey());
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onADLeftApplication");
                        callbackList.add(1);
                    }

                    @Override
                    public void onADOpenOverlay() {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onADOpenOverlay");
                        callbackList.add(1);
                    }

                    @Override
                    public void onADCloseOverlay() {
                        Log.d(LogTags.positionHolderTag,
                                "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_onADCloseOverlay");
                        callbackList.add(1);

                        adSlot.getInterstitialListener().onDismiss();
                        ActivityHelper.setLoading(activity,
                                false);
                    }
                });

        if (QbManager.mainHandler == null) {
            QbManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        // The handler runs posts in order, so the earlier clear runs first. Clearing again here
        // leaves only this banner in the container.
        QbManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.getAdContainer().removeAllViews();
                adSlot.getAdContainer().addView(bannerView,
                        getUnifiedBannerLayoutParams(activity, adSlot.getWidth()));
            }
        });

        // Loading starts right away. The view is attached whenever the posted runnable runs.
        bannerView.loadAD();
    }

    // Width from the given size, or the screen width if none; height keeps a 6.4:1 ratio
    public final FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity,
                                                                       int width) {
        int screenWidth = 0;
        // A positive width is taken in dp. Zero or a negative value falls back to the
        // display width in pixels.
        if (width > 0) {
            screenWidth = UpdateUtil.dpToPx(activity, width);
        } else {
            Point outSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(outSize);
            screenWidth = outSize.x;
        }
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadBanner_" + sdkId + "_getUnifiedBannerLayoutParams=" + screenWidth);
        // For example, a width of 1080 px gives a height of round(168.75) = 169 px.
        return new FrameLayout.LayoutParams(screenWidth, Math.round(screenWidth / 6.4f));
    }

    // 代码位和点击ID上报
    private void report(Activity activity, String codeId, int sdkId, String steps, String error, String orderNo, String stepLog, String userKey) {
        reportEvent(activity, codeId, sdkId, steps, error, orderNo, stepLog, userKey);
    }

    public final void reportEvent(Activity activity, String codeId, int sdkId, String steps, String error, String orderNo, String stepLog, String userKey) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, steps, error, orderNo, stepLog, userKey);
    }

    // Appends the step and the milliseconds elapsed since startTime to the report strings
    public final void recordStep(String step, Date startTime) {
        long diff = new Date().getTime() - startTime.getTime();
        // The first step has no leading comma. Steps "1" then "3" give codes "1,3" and a step log
        // such as "1_120,3_900".
        stepCodes = TextUtils.isEmpty(stepCodes) ? step : (stepCodes + "," + step);
        stepLog = TextUtils.isEmpty(stepLog) ? (step + "_" + diff) : (stepLog + "," + step + "_" + diff);
    }
}
