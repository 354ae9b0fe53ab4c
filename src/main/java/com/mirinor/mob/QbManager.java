/*
 * Entry point for an ad SDK: static methods set up the mediation layer, load reward video and
 * splash ads, and show a loaded ad, while the nested interfaces and adapters define the callbacks
 * each ad type reports through. Both loaders follow one pattern: a one-second throttle flag, a
 * check that the activity is still alive, an immediate start from a position string cached on the
 * device when one exists, and an HTTP request for a fresh position. That response is decrypted,
 * used only if no cached load was started, and stored for the next call. loadRewardVideo requires
 * prior initialisation and starts initSdk itself, failing the current request, when it is missing.
 */
package com.mirinor.mob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.ad.voice.ActivityAdListener;
import app.ad.voice.RewardAdListener;
import app.ad.config.AdConfig;
import app.ad.config.ContainerConfig;
import app.ad.config.SlotConfig;
import app.ad.tag.LogTags;
import app.ad.tag.ReservedStub;
import app.ad.util.ToastUtils;
import app.ad.util.ValueParser;
import ad.mediation.loader.AdLoadManager;
import app.net2.HttpUtils;
import app.net2.ResponseCallback;
import app.net2.RewardApi;
import app.position.PositionFactory;
import ad.mediation.loader.util.ActivityHelper;
import ad.mediation.loader.util.CryptoUtil;
import app.ad.util.DeviceUtils;

import com.kwad.sdk.api.KsCustomController;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class QbManager {
    /**
     * Shared static pool with 18 core threads, public for delayed work elsewhere; this class
     * schedules nothing on it.
     */
    public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(18);//延迟
    /**
     * Set in initSdk only when a non-null config is passed, so a later init with a null config
     * keeps the previous controller.
     */
    public static KsCustomController customController;
    /**
     * Main-looper handler that clears the throttle flags one second after each load; it is public
     * and non-final, so both loaders recreate it if it was set to null.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Throttle flag for splash loads: true for 1000 ms after a load passes the check, and any
     * loadSplash call in that window fails with onError and does no other work.
     */
    public static boolean splashLoading = false;
    /**
     * Throttle flag for reward loads, kept separately, so a splash load never blocks a reward load
     * or the reverse.
     */
    public static boolean rewardLoading = false;

    /**
     * Returns the value just assigned; the delayed runnable in loadSplash calls it to reopen the
     * window.
     */
    public static boolean setSplashLoading(boolean splashLoading) {
        return QbManager.splashLoading = splashLoading;
    }

    public static boolean setRewardLoading(boolean rewardLoading) {
        return QbManager.rewardLoading = rewardLoading;
    }

    /**
     * 进行 SDK 初始化
     *
     * @param context application context
     */
    public static void initSdk(final Context context, AdConfig adConfig, final InitCallback callback) {
        Log.d(LogTags.logTag, "___" + Process.myPid() + "___init" + (adConfig != null ? "_appId_" + adConfig.getSlotId() : "_config=null"));
        // With a null config, as in the re-init from loadRewardVideo, these setters are skipped
        // and whatever earlier calls set stays in effect.
        if (adConfig != null) {
            ActivityHelper.setAllowLocation(context, adConfig.isAllowLocation());
            ActivityHelper.setAllowPhoneState(context, adConfig.isAllowPhoneState());
            // Flags are passed on exactly as paired here: the android-id permission goes to
            // setDirectDownload and the app-list permission to setSupportMultiProcess.
            AdLoadManager.setDirectDownload(context, adConfig.isAllowAndroidId());
            AdLoadManager.setSupportMultiProcess(context, adConfig.isAllowAppList());
            customController = adConfig.getCustomController();
        }
        String initData = ActivityHelper.getInitData(context.getApplicationContext());
        // Init data stored by an earlier start is handled at once; without it only the SDK init
        // below runs.
        if (!TextUtils.isEmpty(initData)) {
            AdLoadManager.handleInitData(initData, context, null);
        }
        // The slot id is null for a null config, and callback may be null as well, so
        // AdLoadManager.initSdk must tolerate both.
        AdLoadManager.initSdk(context, adConfig != null ? adConfig.getSlotId() : null, callback);
    }

    /**
     * 加载激励视频广告
     *
     * @param config   广告配置
     * @param activity 广告页面上下文
     * @param listener 广告监听器
     */
    public static void loadRewardVideo(final SlotConfig config, final Activity activity, final RewardVideoAdapter listener) {
        Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadRewardVideo" + (config != null ? "_codeId_" + config.getAppId() : "_config=null"));
        // Example: a call at t=0 passes and sets the flag; a call at t=500 ms gets onError and
        // returns; after the posted reset at t≈1000 ms calls pass again. The flag is set before
        // validation, so a call that then fails still blocks the next second.
        if (rewardLoading) {
            listener.onError("请求频率过快");
            return;
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRewardLoading(false);
                }
            }, 1000);
            rewardLoading = true;
        }
        // An empty reward name (the user id) is reported three ways: listener.onError, a toast,
        // and an upload with action code "7" and an empty request id.
        if (TextUtils.isEmpty(config.getRewardName())) {
            listener.onError("userID不能为空");
            Toast.makeText(activity, "userID不能为空", Toast.LENGTH_SHORT).show();
            RewardApi.uploadDataActions(activity, config.getAppId(), 0, "7", "userID不能为空", "", ",", config.getRewardName());
            return;
        }
        if (activity.isFinishing()) {
            listener.onError("请求失败，当前页面已经退出");
            RewardApi.uploadDataActions(activity, config.getAppId(), 0, "7", "请求失败，当前页面已经退出", "", ",", config.getRewardName());
            return;
        }
        // Initialisation is started with a null config and null callback, but this request still
        // fails; the caller has to load again once init completes.
        if (ActivityHelper.isNotInitialized(activity)) {
            listener.onError("未初始化");
            Toast.makeText(activity, "未初始化", Toast.LENGTH_SHORT).show();
            RewardApi.uploadDataActions(activity, config.getAppId(), 0, "7", "请求失败，未初始化", "", ",", config.getRewardName());
            initSdk(activity.getApplicationContext(), null, null);
            return;
        }
        // 32 hex characters (a UUID without dashes), shared by the cached load, the network load
        // and the error upload, so all three refer to one request.
        final String requestId = UUID.randomUUID().toString().replace("-", "");

        final String adId;
        // The list is a comma-separated string, and the package name is wrapped in commas so only
        // a whole entry matches: ",com.ab," is not found in ",com.abc,". A listed package skips
        // the cache, adId stays null, and only the network result is used. getNotLs must not
        // return null, since contains is called on it.
        if (!ActivityHelper.getNotLs(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            adId = ActivityHelper.getCachedPosition(activity.getApplicationContext(), config.getAppId());
            if (!TextUtils.isEmpty(adId)) {
                // Loading starts at once from the cached position; the network request below still
                // runs, but only to refresh the cache.
                AdLoadManager.loadRewardVideo(adId, requestId, config.isCloseable(), config.getAppId(), config.getRewardName(), config.getPositionId(), config.getOrientation(), activity, listener);
            }
        } else {
            adId = null;
        }
        // The query sends the position id, os=1, the config's user id as channelNum, its extra
        // data as channelVersion and the device fingerprint as imei; values are concatenated as
        // they are.
        HttpUtils.get(
                activity, new ResponseCallback() {
                    public void onSuccess(Map<String, Object> jsonObject) {
                        // A code of 1 marks success, and the data field arrives encrypted, so it
                        // is decrypted before use or caching.
                        if (1 == ValueParser.toInteger(jsonObject.get("code"))) {
                            String positionData = ValueParser.toText(jsonObject.get("data"));
                            positionData = CryptoUtil.decrypt(positionData);
                            // Loads here only when no cached position was started, so each request
                            // starts at most one load.
                            if (TextUtils.isEmpty(adId)) {
                                AdLoadManager.loadRewardVideo(positionData, requestId, config.isCloseable(), config.getAppId(), config.getRewardName(), config.getPositionId(), config.getOrientation(), activity, listener);
                            }
                            // Saved even when the cached path already ran, so the next call starts
                            // from the newest position.
                            ActivityHelper.saveCachedPosition(activity.getApplicationContext(), positionData, config.getAppId()); //广告缓存
                        } else {
                            // Server errors reach the listener, toast and upload only when no
                            // cached load is running; with a cached load they are silent.
                            if (TextUtils.isEmpty(adId)) {
                                String msg = ValueParser.toText(jsonObject.get("msg"));
                                ToastUtils.showShort(msg);
                                listener.onError(msg);
                                RewardApi.uploadDataActions(activity, config.getAppId(), 0, "7", msg, requestId, ",", config.getRewardName());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // As in onSuccess, the listener hears of a network failure only if no
                        // cached load started.
                        if (TextUtils.isEmpty(adId)) {
                            listener.onError("网络错误_" + msg);
                        }
                        // Any failure code other than -1 clears the cached position by saving "",
                        // so the next call waits for the network instead of using the old entry.
                        if (code != -1) {
                            ActivityHelper.saveCachedPosition(activity.getApplicationContext(), "", config.getAppId());
                        }
                    }
                }, "/sets/v6/position?positionId=" + config.getAppId() + "&os=1&channelNum=" + config.getUserId() + "&channelVersion=" + config.getExtraData()
                        + "&imei=" + DeviceUtils.getDeviceFingerprint(activity)
        );
    }

    /**
     * Supplies empty defaults for cached, click, failed and skipped; onAdLoaded, onError, onClose
     * and onRewardVerify stay abstract.
     */
    public abstract static class RewardVideoAdapter implements RewardVideoListener {
        @Override
        public void onAdCached(String adId) {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onAdFailed(Integer code, String msg) {
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    /**
     * onError is the only callback this class calls itself, for throttling, validation and
     * position-request failures; the listener is also passed to AdLoadManager.loadRewardVideo.
     */
    public interface RewardVideoListener {
        /**
         * 广告加载成功
         */
        void onAdLoaded(ActivityAdListener activityAdListener);

        /**
         * 广告加载失败
         */
        void onAdFailed(Integer code, String msg);

        /**
         * 广告缓存成功
         */
        void onAdCached(String adId);

        /**
         * 请求广告Api失败
         */
        void onError(String msg);

        /**
         * 广告点击
         */
        void onClick();

        /**
         * 广告关闭
         */
        void onClose();

        /**
         * 奖励发放成功
         */
        void onRewardVerify();

        /**
         * 视频跳过
         */
        void onSkippedVideo();
    }

    /**
     * Callbacks for a full-screen video ad; onRequest carries a slot number and the request id.
     */
    public interface FullScreenVideoListener {
        /**
         * 广告素材加载成功
         */
        void onVideoReady();

        /**
         * 广告开始播放
         */
        void onAdShow();

        /**
         * 广告点击
         */
        void onAdClick();

        /**
         * 广告加载失败
         */
        void onAdFailed(Integer code, String msg);

        void onError(String msg);

        /**
         * 广告关闭
         */
        void onDismiss();

        /**
         * 视频素材播放完成
         */
        void onVideoComplete();

        /**
         * 广告请求发出
         */
        void onRequest(int slot, String requestId);
    }

    /**
     * Only show, click, failed and request have defaults. onVideoReady, onError, onDismiss and
     * onVideoComplete stay abstract.
     */
    public abstract static class FullScreenVideoAdapter implements
            FullScreenVideoListener {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdFailed(Integer code, String msg) {
        }

        @Override
        public void onRequest(int slot, String requestId) {
        }
    }

    /**
     * 开屏广告
     */
    public static void loadSplash(final ContainerConfig config, final Activity activity, final SplashAdapter listener) {
        // Same flow as loadRewardVideo but keyed by the position id, with no user-id or
        // initialisation check and an empty reward name in every upload.
        Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadSplash" + (config != null ? "_codeId_" + config.getPositionId() : "_config=null"));
        if (splashLoading) {
            listener.onError("请求频率过快");
            return;
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSplashLoading(false);
                }
            }, 1000);
            splashLoading = true;
        }
        if (activity.isFinishing()) {
            listener.onError("请求失败，当前页面已经退出");
            RewardApi.uploadDataActions(activity, config.getPositionId(), 0, "7", "请求失败，当前页面已经退出", "", ",", "");
            return;
        }
        final String requestId = UUID.randomUUID().toString().replace("-", "");
        final String adId;
        if (!ActivityHelper.getNotLs(activity.getApplicationContext()).contains("," + activity.getPackageName() + ",")) {
            adId = ActivityHelper.getCachedPosition(activity.getApplicationContext(), config.getPositionId());
            if (!TextUtils.isEmpty(adId)) {
                // Besides the config values, a null and a 0 are always passed for these two
                // arguments, both here and in the network path.
                AdLoadManager.loadSplash(adId, requestId, config.getPositionId(), activity, config.getContainer(), config.getDisplayMode(), null, 0, config.isAutoClose(), listener);
            }
        } else {
            adId = null;
        }
        HttpUtils.get(
                activity, new ResponseCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> jsonObject) {
                        if (1 == ValueParser.toInteger(jsonObject.get("code"))) {
                            String positionData = ValueParser.toText(jsonObject.get("data"));
                            positionData = CryptoUtil.decrypt(positionData);
                            if (TextUtils.isEmpty(adId)) {
                                AdLoadManager.loadSplash(positionData, requestId, config.getPositionId(), activity, config.getContainer(), config.getDisplayMode(), null, 0, config.isAutoClose(), listener);
                            }
                            ActivityHelper.saveCachedPosition(activity.getApplicationContext(), positionData, config.getPositionId()); //广告缓存
                        } else {
                            if (TextUtils.isEmpty(adId)) {
                                String msg = ValueParser.toText(jsonObject.get("msg"));
                                ToastUtils.showShort(msg);
                                listener.onError(msg);
                                RewardApi.uploadDataActions(activity, config.getPositionId(), 0, "7", msg, requestId, ",", "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (TextUtils.isEmpty(adId)) {
                            listener.onError("网络错误_" + msg);
                        }
                        if (code != -1) { //-1 时不清除缓存
                            ActivityHelper.saveCachedPosition(activity.getApplicationContext(), "", config.getPositionId());
                        }
                    }
                }, "/sets/v6/position?positionId=" + config.getPositionId() + "&os=1&channelNum=" + config.getUserId() + "&channelVersion=" + config.getExtraData()
                        + "&imei=" + DeviceUtils.getDeviceFingerprint(activity)
        );
    }

    /**
     * Supplies empty defaults for show, click, skip, close and countdown; onDismiss and onError
     * stay abstract.
     */
    public abstract static class SplashAdapter implements SplashListener {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdSkip() {
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onCountdown(long millisUntilFinished) {
        }
    }

    public interface SplashListener {
        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * 广告跳过
         */
        void onAdSkip();

        /**
         * 广告被点击
         */
        void onAdClick();

        /**
         * 广告关闭
         */
        void onAdClose();

        void onCountdown(long millisUntilFinished);

        /**
         * 广告被清理
         */
        void onDismiss();

        void onError(String msg);
    }

    /**
     * Does nothing, and reports nothing, when the activity is already finishing; otherwise showing
     * is delegated to the loaded ad's listener.
     */
    public static void showAd(Activity context, ActivityAdListener adListener) {
        if (context.isFinishing()) {
            return;
        }
        adListener.showAd(context);
    }

    /**
     * Passed through to AdLoadManager.initSdk; it may be null when loadRewardVideo starts
     * initialisation.
     */
    public interface InitCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Only calls PositionFactory.init(); the throttle flags, handler and controller here are left
     * as they are.
     */
    public static void release() {
        PositionFactory.init();
    }

    /**
     * Each constant carries a display label returned by getName.
     */
    public enum Orientation {
        VIDEO_HORIZONTAL("横版视频"),
        VIDEO_VERTICAL("竖版视频");

        private String name;

        Orientation(String size) {
            this.name = size;
        }

        public String getName() {
            return name;
        }


    }

    /**
     * Callbacks for native ads: either an error message or the loaded ad with its data list and a
     * reserved stub.
     */
    public interface NativeAdListener {

        /**
         * 广告加载失败
         */
        void onError(String msg);

        /**
         * 填充广告
         *
         * @param activityAdListener 广告对象
         * @param data               数据
         */
        void onNativeAdLoaded(RewardAdListener activityAdListener, List<NativeUnifiedADData> data, ReservedStub reservedStub);
    }

    /**
     * Callbacks for feed ads whose rendered view is handed to the caller through onAdRendered.
     */
    public interface ExpressAdListener {
        /**
         * 请求广告素材失败
         */
        void onError(String msg);

        /**
         * 信息流广告渲染就绪
         */
        void onAdRendered(View view);

        /**
         * 信息流广告曝光
         */
        void onAdShow();

        /**
         * 信息流广告点击
         */
        void onAdClick();

        /**
         * 广告关闭
         */
        void onDismiss();

        /**
         * 视频素材播放完成
         */
        void onVideoComplete();

        /**
         * 广告开始播放
         */
        void onVideoReady();
    }

    /**
     * Render and playback callbacks for a feed ad, including video start, pause, resume and
     * completion.
     */
    public interface ExpressRenderListener {

        /**
         * 信息流广告渲染失败
         */
        void onRenderFail();

        void onRenderSuccess();

        /**
         * 信息流广告曝光
         */
        void onAdShow();

        /**
         * 播放
         */
        void onVideoStart();

        /**
         * 暂停
         */
        void onVideoPause();

        /**
         * 继续播放
         */
        void onVideoResume();

        /**
         * 视频素材播放完成
         */
        void onVideoCompleted();

        /**
         * 请求广告素材失败
         */
        void onError(String msg);

        /**
         * 信息流广告渲染就绪
         */
        void onAdRendered(View view);

        /**
         * 信息流广告点击
         */
        void onAdClick();
    }

    /**
     * Callbacks for an interstitial ad: request error, show, click and dismiss.
     */
    public interface InterstitialListener {
        /**
         * 请求广告失败
         */
        void onError(String msg);

        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * 广告点击
         */
        void onAdClick();

        /**
         * 广告关闭
         */
        void onDismiss();
    }
}
