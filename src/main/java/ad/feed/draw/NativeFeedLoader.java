/*
 * Asks the ad SDK for native express feed ads for one slot. It turns the SDK's callbacks into
 * calls on the slot's express-ad listener, a hand-over to the next loader step, and tracking
 * uploads. Each loadAd call builds one AdListener that holds that request's arguments, and
 * MediaListener and RenderTask reach the same context through it. Every listener reads and writes
 * the loader's flags and step strings, so repeated loads on one instance keep appending to
 * stepCodes and stepLog. A failure either advances the chain once per load or calls onError once
 * per instance.
 */
package ad.feed.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;

import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.ad.tag.ObjectHolder;
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.position.PositionLoader;
import ad.mediation.loader.AdLoadManager;
import ad.mediation.loader.util.ActivityHelper;
import ad.mediation.loader.util.DownloadConfirm;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Loads native express feed ads for one slot and forwards the SDK callbacks to the slot's
 * express-ad listener. The instance holds callbackDone, reportedFlags and the tracking strings, so
 * every listener of a load reads and writes the same state.
 */
public class NativeFeedLoader implements PositionLoader
{
    /**
     * Appears only in log lines and in tracking uploads, and it does not change after
     * construction.
     */
    private int sdkId;

    // [0]: failure already reported, [2]: click already reported
    private boolean[] reportedFlags = new boolean[]{false, false, false};
    /**
     * The first failure callback that calls nextStep.proceed sets this, so a later failure from
     * the same load does not advance the chain a second time, for example a render failure after a
     * video error.
     */
    private boolean callbackDone = false;

    /**
     * stepCodes and stepLog are built by recordStep; see there for the format.
     */
    private String stepCodes;
    /**
     * Both strings start as null and grow with each recordStep call, and nothing in this class
     * clears them, so a second load appends to the entries of the first.
     */
    private String stepLog;

    public NativeFeedLoader(int sdkId)
    {
        this.sdkId = sdkId;
    }

    /**
     * Returns right after loadAD is called; every result after that arrives through AdListener,
     * and loadAd itself reports nothing on the SDK path.
     */
    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap, AdSlot adSlot, AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> backflowSet)
    {
        // With no slot ID configured, this records a result and moves to the next step without
        // calling the SDK. Without a next step, the failure goes to the slot's listeners.
        if (frequencyCap.getSlot().isEmpty())
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + sdkId + "_该类型代码位ID没有申请，请联系管理员");
            // The entry is added before the hand-over, just as each SDK callback path adds one.
            callbackList.add(1);
            if (nextStep != null)
            {
                nextStep.proceed();
            }
            else
            {
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            }
            return;
        }

        // Every span that recordStep writes for this request is measured from this instant, passed
        // on through AdListener.
        Date startTime = new Date();

        // Reset on each load so a new request can hand over again; reportedFlags are not reset here.
        callbackDone = false;

        int width = adSlot.getWidth();
        int height = adSlot.getHeight();
        // A height of zero or less becomes WRAP_CONTENT, so width 360 with height 0 gives
        // ADSize(360, WRAP_CONTENT), and the ad takes its content's height.
        if (height <= 0)
        {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ADSize adSize = new ADSize(width, height);
        String posId = frequencyCap.getSlot();

        // Per-request values are captured here, while the flags and step strings stay on the
        // shared loader.
        AdListener listener = new AdListener(this, callbackList, frequencyCap, adSlot, activity, orderNo, codeId, startTime, nextStep);

        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posId, listener);
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(option);

        nativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);

        // Requests at least one ad: an ad count of 3 asks for 3, and a count of 0 or less asks for
        // 1.
        nativeExpressAD.loadAD(Math.max(adSlot.getAdCount(), 1));
    }

    /**
     * Receives the SDK callbacks for one load. Most callbacks append 1 to callbackList.
     */
    private static class AdListener implements NativeExpressAD.NativeExpressADListener
    {
        private final NativeFeedLoader loader;
        /**
         * A raw list from the caller that grows by one entry for most callbacks of this request.
         */
        private final List callbackList;
        private final FrequencyCap frequencyCap;
        private final AdSlot adSlot;
        private final Activity activity;
        private final String orderNo;
        private final String codeId;
        private final Date startTime;
        /**
         * When this is null, failures go to the express-ad listener's onError instead of advancing
         * the chain.
         */
        private final AdLoadManager.NextStep nextStep;

        AdListener(NativeFeedLoader loader, List callbackList, FrequencyCap frequencyCap, AdSlot adSlot, Activity activity, String orderNo, String codeId, Date startTime, AdLoadManager.NextStep nextStep)
        {
            this.loader = loader;
            this.callbackList = callbackList;
            this.frequencyCap = frequencyCap;
            this.adSlot = adSlot;
            this.activity = activity;
            this.orderNo = orderNo;
            this.codeId = codeId;
            this.startTime = startTime;
            this.nextStep = nextStep;
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onADClicked");
            callbackList.add(1);
            // The switch gates only forwarding to the listener; the tracking upload below runs
            // either way.
            if (frequencyCap.getCallbackSwitch())
            {
                adSlot.getExpressAdListener().onAdClick();
            }

            // reportedFlags[2] is never cleared, so a click is reported once per loader instance,
            // even across several loads.
            if (!loader.reportedFlags[2])
            {
                loader.reportedFlags[2] = true;
                // Step code "5" is passed directly, so click reports skip recordStep and leave
                // stepCodes and stepLog unchanged; the error and log arguments are empty.
                loader.reportEvent(activity, codeId, loader.sdkId, "5", "", orderNo, "", adSlot.getUserKey());
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onADExposure");
            callbackList.add(1);
            if (frequencyCap.getCallbackSwitch())
            {
                adSlot.getExpressAdListener().onAdShow();
            }

            // After a load at 120 ms and an exposure at 450 ms, the upload below sends "1,3" and
            // "1_120,3_450".
            recordStep(loader, "3", startTime);

            loader.reportEvent(activity, codeId, loader.sdkId, loader.stepCodes, "", orderNo, loader.stepLog, adSlot.getUserKey());

            // Exposure also clears the loading state, as load, close and no-ad do.
            ActivityHelper.setLoading(activity, false);
        }

        /**
         * 渲染失败回调
         */
        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onRenderFail");
            callbackList.add(1);

            // With a next step, the failure goes to that step once, guarded by callbackDone.
            // Without one, the express-ad listener's onError is called once, guarded by
            // reportedFlags[0].
            if (nextStep != null)
            {
                if (!loader.callbackDone)
                {
                    loader.callbackDone = true;
                    nextStep.proceed();
                }
            } else
            {
                if (!loader.reportedFlags[0])
                {
                    loader.reportedFlags[0] = true;
                    adSlot.getExpressAdListener().onError("onRenderFail:渲染错误");
                }
            }

            // Tag "7" is recorded on every render failure, whichever branch ran above, and the
            // upload sends a fixed message, not an SDK error.
            recordStep(loader, "7", startTime);

            loader.reportEvent(activity, codeId, loader.sdkId, loader.stepCodes, "onRenderFail:渲染错误", orderNo, loader.stepLog, adSlot.getUserKey());
        }

        /**
         * 渲染成功回调
         */
        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onRenderSuccess");
            // Nothing else happens here, because onADLoaded already passed each view to
            // onAdRendered right after render().
            callbackList.add(1);
        }

        /**
         * 广告加载回调
         */
        @Override
        public void onADLoaded(List<NativeExpressADView> adList)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onADLoaded");

            callbackList.add(1);

            // Tag "1" is recorded once per batch, before the loop, so a batch of three views adds
            // one entry.
            recordStep(loader, "1", startTime);

            for (final NativeExpressADView adView : adList)
            {
                // When direct download is off for the app, each view gets the shared confirm
                // listener before it is rendered or shown.
                if (!AdLoadManager.isDirectDownload(activity.getApplicationContext()))
                {
                    adView.setDownloadConfirmListener(DownloadConfirm.LISTENER);
                }

                // Only views whose pattern type equals 2 get a MediaListener, so video callbacks
                // and tag "4" come only from those views.
                if (adView.getBoundData().getAdPatternType() == 2)
                {
                    adView.setMediaListener(new MediaListener(this));
                }

                //广告渲染
                adView.render();

                // The container change is posted to the main thread because Android views must be
                // changed there; QbManager.mainHandler is created on first use and shared.
                if (adSlot.getAdContainer() != null)
                {
                    if (QbManager.mainHandler == null) QbManager.mainHandler = new Handler(Looper.getMainLooper());
                    // Each task empties the container before adding its view, so with views A and
                    // B posted in order, the container ends up holding B.
                    QbManager.mainHandler.post(new RenderTask(this, adView));
                }

                // One new ObjectHolder per view is appended to PositionFactory.cachedAds.
                ObjectHolder holder = new ObjectHolder();
                PositionFactory.cachedAds.add(holder);

                // onAdRendered receives every view, including those that were not put into a
                // container.
                adSlot.getExpressAdListener().onAdRendered(adView);

                // Runs once per view; with an empty list nothing in the loop runs, including this
                // loading reset.
                ActivityHelper.setLoading(activity, false);
            }
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onADOpenOverlay");
            callbackList.add(1);
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onADCloseOverlay");
            callbackList.add(1);
            // Closing the overlay and closing the ad both call onDismiss, so a listener that gets
            // both callbacks sees two dismissals.
            adSlot.getExpressAdListener().onDismiss();

            ActivityHelper.setLoading(activity, false);
        }

        /**
         * 广告关闭回调
         */
        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onADClosed");
            callbackList.add(1);
            adSlot.getExpressAdListener().onDismiss();

            ActivityHelper.setLoading(activity, false);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onADLeftApplication");
            callbackList.add(1);
        }

        /**
         * 广告加载失败的回调
         */
        @Override
        public void onNoAD(AdError adError)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + loader.sdkId + "_onNoAD=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
            callbackList.add(1);

            // Same hand-over rule as onRenderFail: with a next step, only the first failure of
            // this load proceeds.
            if (nextStep != null)
            {
                if (!loader.callbackDone)
                {
                    loader.callbackDone = true;
                    nextStep.proceed();
                }
            } else
            {
                if (!loader.reportedFlags[0])
                {
                    loader.reportedFlags[0] = true;
                    // A fixed substring is removed from the message for the listener, while the
                    // upload below keeps the SDK's full message.
                    adSlot.getExpressAdListener().onError(adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", ""));
                    // Both tags go in one call, so they share one span. With empty strings this
                    // gives stepCodes "1,7" and stepLog "1,7_300".
                    recordStep(loader, "1,7", startTime);
                }
            }

            // Skipped when reportedFlags[0] was set just above, because "1,7" already holds the tag,
            // or by an earlier failure. With a next step, this runs unless an earlier failure set
            // reportedFlags[0].
            if (!loader.reportedFlags[0])
            {
                recordStep(loader, "7", startTime);
            }

            // Runs on every no-ad callback; when a later failure without a next step finds
            // reportedFlags[0] set, no step is recorded and the upload resends the strings
            // unchanged.
            loader.reportEvent(activity, codeId, loader.sdkId, loader.stepCodes, adError.getErrorCode() + ":" + adError.getErrorMsg(), orderNo, loader.stepLog, adSlot.getUserKey());

            ActivityHelper.setLoading(activity, false);

            // The SDK error code goes to PositionFactory.reinitNetwork on every no-ad callback,
            // after the upload.
            PositionFactory.reinitNetwork(activity, adError.getErrorCode());
        }
    }

    /**
     * Video callbacks for one view; it reads the request context through the AdListener that
     * created it, which all views of a batch share.
     */
    private static class MediaListener implements NativeExpressMediaListener
    {
        private final AdListener listener;

        MediaListener(AdListener listener)
        {
            this.listener = listener;
        }

        /**
         * 视频素材缓存成功
         */
        @Override
        public void onVideoCached(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoCached");
            listener.callbackList.add(1);
        }

        /**
         * 视频播放完成回调
         */
        @Override
        public void onVideoComplete(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoComplete");
            listener.callbackList.add(1);
            if (listener.frequencyCap.getCallbackSwitch())
            {
                listener.adSlot.getExpressAdListener().onVideoComplete();
            }

            // Completion records tag "4" but uploads nothing itself, so only a later upload that
            // sends stepCodes carries it, such as one from a video error.
            recordStep(listener.loader, "4", listener.startTime);
        }

        @Override
        public void onVideoError(NativeExpressADView adView, final AdError error)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoError=" + error.getErrorCode() + ":" + error.getErrorMsg());
            listener.callbackList.add(1);
            // Same once-per-load hand-over as the other failures; here onError gets the SDK
            // message unaltered.
            if (listener.nextStep != null)
            {
                if (!listener.loader.callbackDone)
                {
                    listener.loader.callbackDone = true;
                    listener.nextStep.proceed();
                }
            } else
            {
                if (!listener.loader.reportedFlags[0])
                {
                    listener.loader.reportedFlags[0] = true;
                    listener.adSlot.getExpressAdListener().onError(error.getErrorCode() + ":" + error.getErrorMsg());
                }
            }

            // Tag "7" is recorded on every video error, even when neither branch above acted.
            recordStep(listener.loader, "7", listener.startTime);

            listener.loader.reportEvent(listener.activity, listener.codeId, listener.loader.sdkId, listener.loader.stepCodes,
                    error.getErrorCode() + ":" + error.getErrorMsg(), listener.orderNo, listener.loader.stepLog, listener.adSlot.getUserKey());

        }

        @Override
        public void onVideoInit(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoInit");
            listener.callbackList.add(1);
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoLoading");
            listener.callbackList.add(1);
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoPageClose");
            listener.callbackList.add(1);
        }

        /**
         * 视频详情页打开
         */
        @Override
        public void onVideoPageOpen(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoPageOpen");
            listener.callbackList.add(1);
        }

        /**
         * 视频暂停
         */
        @Override
        public void onVideoPause(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoPause");
            listener.callbackList.add(1);
        }

        /**
         * 视频准备就绪
         */
        @Override
        public void onVideoReady(NativeExpressADView adView, long videoDuration)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoReady=" + videoDuration);
            // Unlike the other video callbacks, this one adds nothing to callbackList and ignores
            // getCallbackSwitch, so onVideoReady is forwarded every time.
            listener.adSlot.getExpressAdListener().onVideoReady();
        }

        /**
         * 视频素材开始播放
         */
        @Override
        public void onVideoStart(NativeExpressADView adView)
        {
            Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadFeed_" + listener.loader.sdkId + "_onVideoStart");
            listener.callbackList.add(1);
        }
    }

    /**
     * Puts one view into the slot's container; it is posted to the main thread from onADLoaded.
     */
    private static class RenderTask implements Runnable
    {
        private final AdListener listener;
        private final NativeExpressADView adView;

        RenderTask(AdListener listener, NativeExpressADView adView)
        {
            this.listener = listener;
            this.adView = adView;
        }

        @Override
        public void run()
        {
            // Emptying the container first leaves at most one ad view in it.
            listener.adSlot.getAdContainer().removeAllViews();
            listener.adSlot.getAdContainer().addView(adView);
        }
    }

    /**
     * Every upload in this class goes through here, with steps set either to the fixed code "5" or
     * to the current stepCodes.
     */
    private void reportEvent(Activity activity, String codeId, int sdkId, String steps, String error, String orderNo, String stepLog, String userKey)
    {
        RewardApi.uploadDataActions(activity, codeId, sdkId, steps, error, orderNo, stepLog, userKey);
    }

    // Appends the step tag and the milliseconds elapsed since start to the tracking strings
    private static void recordStep(NativeFeedLoader loader, String tag, Date start)
    {
        Date end = new Date();
        // Wall-clock milliseconds since the load began: a start of 1000 ms and an end of 1450 ms
        // give 450.
        long span = end.getTime() - start.getTime();
        // Starting from empty, tag "1" gives stepCodes "1", and a later "3" gives "1,3". The stepLog
        // pairs each tag with its span, for example "1_120,3_450". Null counts as empty here.
        loader.stepCodes = TextUtils.isEmpty(loader.stepCodes) ? tag : loader.stepCodes + "," + tag;
        loader.stepLog = TextUtils.isEmpty(loader.stepLog) ? tag + "_" + span : loader.stepLog + "," + tag + "_" + span;
    }
}
