/*
 * Maps an ad network (SdkType) and ad format (AdType) to a PositionLoader and, as a side effect,
 * initialises that network's SDK through AdLoadManager when ActivityHelper reports the config
 * unchanged and a non-empty app id is stored. It lazily creates the shared QbManager scheduler and
 * main-thread Handler. The TYPE_CJS, TYPE_BD and TYPE_SigMob branches use these to defer init by
 * one second onto the main thread, while TYPE_GDT, TYPE_GDT2 and TYPE_KS initialise synchronously
 * before returning. reinitNetwork re-runs SDK init for listed error codes, and handleBackflow
 * counts calls per popup id and loads a popup ad by type.
 */
package app.position;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ad.voice.ActivityAdListener;
import app.ad.voice.VoiceAdHelper;
import app.ad.tag.LogTags;
import app.ad.tag.ObjectHolder;
import app.ad.util.ValueParser;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdStatus;
import ad.mediation.loader.util.ActivityHelper;
import app.ad.util.DeviceUtils;

import com.alibaba.fastjson.JSON;
import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.AdType;
import com.mirinor.qb_lib.enums.SdkType;
import com.meltara.speech.voicereadsdk.bean.AdReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PositionFactory {

    /**
     * Process-wide static lists of ObjectHolder; they are plain ArrayLists with no synchronisation
     * of their own.
     */
    public static final List<ObjectHolder> cachedAds = new ArrayList<>();
    public static final List<ObjectHolder> activeAds = new ArrayList<>();

    /**
     * Returns a new loader for network sdkType and format adType, or null when that network has no
     * loader for the format, e.g. TYPE_KS with TYPE_banner, or for an unknown network (sdkType
     * null); callers must check for null.
     */
    public static PositionLoader createPosition(Activity activity, SdkType sdkType, AdType adType){
        // Only sdkType is null-checked; adType.getValue() is called in the log line below, so
        // adType must be non-null.
        if(sdkType==null) return null;
        Log.d(LogTags.positionHolderTag,"___"+ android.os.Process.myPid()+"___PositionFactory_generate_"+sdkType.getValue()+"_"+adType.getValue());
        // The 18-thread scheduler and the main-looper Handler are created on the first call and
        // reused by all later calls and branches.
        if(QbManager.scheduler==null)QbManager.scheduler = Executors.newScheduledThreadPool(18);
        if(QbManager.mainHandler==null)QbManager.mainHandler = new Handler(Looper.getMainLooper());

        // Init is deferred: after 1000 ms a scheduler thread posts the work to the main thread, so
        // the loader is returned before the SDK may be initialised, and every call schedules
        // another init attempt.
        if(SdkType.TYPE_CJS.equals(sdkType)){
            QbManager.scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    QbManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Init runs only when the config is reported unchanged and this
                            // network's app id is non-empty; otherwise the SDK is left as it
                            // is. The app id reaches init through AdStatus.setAppId.
                            boolean noChange = ActivityHelper.isConfigUnchanged(activity.getApplicationContext());
                            if(noChange){
                                String appId = ActivityHelper.getCsjAppId(activity.getApplicationContext());
                                if(!TextUtils.isEmpty(appId)){
                                    AdStatus adStatus = new AdStatus();
                                    adStatus.setAppId(appId);
                                    AdLoadManager.initCsj(activity.getApplicationContext(),adStatus);
                                }
                            }
                        }
                    });
                }
            },1000, TimeUnit.MILLISECONDS);


            // Six formats are mapped; any other adType matches none of the later sdkType branches
            // and reaches the final return null.
            if(AdType.TYPE_splash.equals(adType)) return new app.ad.mediation.csj.SplashAdLoader();
            if(AdType.TYPE_interaction.equals(adType)) return new app.ad.mediation.csj.InterstitialAdLoader();
            if(AdType.TYPE_banner.equals(adType)) return new app.ad.mediation.csj.BannerAdLoader();
            if(AdType.TYPE_Feed.equals(adType)) return new app.ad.mediation.csj.FeedAdLoader();
            if(AdType.TYPE_rewardVideo.equals(adType)) return new app.ad.mediation.csj.RewardVideoLoader();
            if(AdType.TYPE_drawFeed.equals(adType)) return new ad.loader.DrawFeedLoader();
        }
        if(SdkType.TYPE_GDT.equals(sdkType)){

            // Runs on the calling thread, so init is done before the loader is returned;
            // setGdtEnabled is applied even when init is skipped.
            ActivityHelper.setGdtEnabled(activity,true);
            boolean noChange = ActivityHelper.isConfigUnchanged(activity.getApplicationContext());
            if(noChange){
                String appId = ActivityHelper.getGdtAppId(activity.getApplicationContext());
                if(!TextUtils.isEmpty(appId)){
                    AdStatus adStatus = new AdStatus();
                    adStatus.setAppId(appId);
                    AdLoadManager.initGdt(activity.getApplicationContext(),adStatus);
                }
            }

            // TYPE_GDT and TYPE_GDT2 share these loader classes and differ only in the sdkId they
            // are given.
            if(AdType.TYPE_splash.equals(adType)) return new ad.feed.draw.SplashLoader(SdkType.TYPE_GDT.getValue());
            if(AdType.TYPE_interaction.equals(adType)) return new ad.feed.draw.InterstitialAd(SdkType.TYPE_GDT.getValue());
            if(AdType.TYPE_banner.equals(adType)) return new ad.feed.draw.BannerAdLoader(SdkType.TYPE_GDT.getValue());
            if(AdType.TYPE_Feed.equals(adType)) return new ad.feed.draw.NativeFeedLoader(SdkType.TYPE_GDT.getValue());
            if(AdType.TYPE_rewardVideo.equals(adType)) return new app.ad.mediation.gdt.RewardVideoLoader(SdkType.TYPE_GDT.getValue());
            if(AdType.TYPE_drawFeed.equals(adType)) return new ad.feed.draw.FeedAdLoader(SdkType.TYPE_GDT.getValue());
            if(AdType.TYPE_native.equals(adType)) return new ad.feed.draw.NativeAd(SdkType.TYPE_GDT.getValue());
        }
        // Initialises synchronously like TYPE_GDT but without setGdtEnabled; five formats are
        // mapped.
        if(SdkType.TYPE_KS.equals(sdkType)){
            boolean noChange = ActivityHelper.isConfigUnchanged(activity.getApplicationContext());
            if(noChange) {
                String appId = ActivityHelper.getKsAppId(activity.getApplicationContext());
                if(!TextUtils.isEmpty(appId)){
                    AdStatus adStatus = new AdStatus();
                    adStatus.setAppId(appId);
                    AdLoadManager.initKs(activity.getApplicationContext(),adStatus);
                }
            }
            if(AdType.TYPE_splash.equals(adType)) return new ad.reward.SplashAdLoader();
            if(AdType.TYPE_interaction.equals(adType)) return new app.ad.mediation.ks.InterstitialAdLoader();
            if(AdType.TYPE_Feed.equals(adType)) return new ad.reward.FeedAdLoader();
            if(AdType.TYPE_rewardVideo.equals(adType)) return new app.ad.mediation.ks.RewardVideoLoader();
            if(AdType.TYPE_drawFeed.equals(adType)) return new ad.reward.DrawAdLoader();
        }
        if(SdkType.TYPE_GDT2.equals(sdkType)){

            // setGdtEnabled(activity, true) is applied here as in the TYPE_GDT branch, before the
            // config check.
            ActivityHelper.setGdtEnabled(activity,true);
            boolean noChange = ActivityHelper.isConfigUnchanged(activity.getApplicationContext());
            if(noChange){
                String appId = ActivityHelper.getGdt2AppId(activity.getApplicationContext());
                if(!TextUtils.isEmpty(appId)){
                    AdStatus adStatus = new AdStatus();
                    adStatus.setAppId(appId);
                    // Uses getGdt2AppId and initGdtSecondary, so this network is configured
                    // separately from TYPE_GDT.
                    AdLoadManager.initGdtSecondary(activity.getApplicationContext(),adStatus);
                }
            }

            if(AdType.TYPE_splash.equals(adType)) return new ad.feed.draw.SplashLoader(SdkType.TYPE_GDT2.getValue());
            if(AdType.TYPE_interaction.equals(adType)) return new ad.feed.draw.InterstitialAd(SdkType.TYPE_GDT2.getValue());
            if(AdType.TYPE_banner.equals(adType)) return new ad.feed.draw.BannerAdLoader(SdkType.TYPE_GDT2.getValue());
            if(AdType.TYPE_Feed.equals(adType)) return new ad.feed.draw.NativeFeedLoader(SdkType.TYPE_GDT2.getValue());
            if(AdType.TYPE_rewardVideo.equals(adType)) return new app.ad.mediation.gdt.RewardVideoLoader(SdkType.TYPE_GDT2.getValue());
            if(AdType.TYPE_drawFeed.equals(adType)) return new ad.feed.draw.FeedAdLoader(SdkType.TYPE_GDT2.getValue());
            if(AdType.TYPE_native.equals(adType)) return new ad.feed.draw.NativeAd(SdkType.TYPE_GDT2.getValue());
        }
        // Deferred init with the same 1000 ms delay and main-thread post as the TYPE_CJS branch;
        // only splash, reward video and interaction have loaders.
        if(SdkType.TYPE_BD.equals(sdkType)){
            QbManager.scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    QbManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean noChange = ActivityHelper.isConfigUnchanged(activity.getApplicationContext());
                            if(noChange){
                                String appId = ActivityHelper.getBaiduAppId(activity.getApplicationContext());
                                if(!TextUtils.isEmpty(appId)){
                                    AdStatus adStatus = new AdStatus();
                                    adStatus.setAppId(appId);
                                    AdLoadManager.initBaidu(activity.getApplicationContext(),adStatus);
                                }
                            }
                        }
                    });
                }
            },1000, TimeUnit.MILLISECONDS);
            if(AdType.TYPE_splash.equals(adType)) return new app.ad.mediation.baidu.SplashAdLoader();
            if(AdType.TYPE_rewardVideo.equals(adType)) return new app.ad.mediation.baidu.RewardVideoLoader();
            // The interaction loader comes from a different package than the other two loaders of
            // this network.
            if(AdType.TYPE_interaction.equals(adType)) return new ads.splash.InterstitialVideoLoader();
        }
        // Same deferred init pattern; only splash and reward video are mapped, so every other
        // format returns null.
        if(SdkType.TYPE_SigMob.equals(sdkType)){
            QbManager.scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    QbManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean noChange = ActivityHelper.isConfigUnchanged(activity.getApplicationContext());
                            if(noChange){
                                String appId = ActivityHelper.getSigmobAppId(activity.getApplicationContext());
                                if(!TextUtils.isEmpty(appId)){
                                    AdStatus adStatus = new AdStatus();
                                    adStatus.setAppId(appId);
                                    AdLoadManager.initSigmob(activity.getApplicationContext(),adStatus);
                                }
                            }
                        }
                    });
                }
            },1000, TimeUnit.MILLISECONDS);
            if(AdType.TYPE_splash.equals(adType)) return new app.ad.mediation.sigmob.SplashAdLoader();
            if(AdType.TYPE_rewardVideo.equals(adType)) return new app.ads.RewardVideoLoader();
        }

        // Reached for an sdkType not handled above or an adType its branch does not map; the
        // matched network's init has still run or been scheduled.
        return null;
    }

    /**
     * Re-initialises the ad SDKs when the given error code is in the stored comma-separated list.
     */
    public static void reinitNetwork(Context context, int errorCode) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___PositionFactory_reNetworkInit_code=" + errorCode);
        // The list is read from ActivityHelper.getSdkInitError; an empty or missing list means no
        // error code triggers re-init.
        String errorCodes = ActivityHelper.getSdkInitError(context.getApplicationContext());
        if (TextUtils.isEmpty(errorCodes)) return;
        // With a stored list such as "3,7" and errorCode 7, the SDKs are re-initialised once,
        // because the loop returns at the first match.
        for (String code : errorCodes.split(",")) {
            // Each entry is parsed with ValueParser.toInteger and compared with errorCode after
            // unboxing.
            Integer listedCode = ValueParser.toInteger(code);
            if (errorCode == listedCode) {
                Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___PositionFactory_reNetworkInit_重新初始化");
                // initSdk gets null for both its second and third arguments.
                AdLoadManager.initSdk(context.getApplicationContext(), null, null);
                return;
            }
        }
    }


    public static void init(){
    }

    /**
     * Loads a popup ad described by popupItem, which supplies id, backflowInterval and type and is
     * also serialised whole to JSON as the position config for the loaders. Types 3, 6 and 10
     * choose interaction, reward video and voice ads; any other type only updates the count.
     */
    public static void handleBackflow(Map<String, Object> popupItem, Activity activity) {
        if(popupItem == null) return;
        if(popupItem.isEmpty()) return;
        String id = ValueParser.toText(popupItem.get("id"));
        // the ad is shown only on every (backflowInterval + 1)-th call for this id
        int backInterval = ValueParser.toIntOrDefault(popupItem.get("backflowInterval"), 0) + 1;
        // Example: backflowInterval 2 gives backInterval 3, and stored counts 0, 1, 2 become 1, 2,
        // 3, so only the third call passes 3 % 3 == 0. The count is saved in both branches, so it
        // keeps growing instead of resetting.
        int backCount = ActivityHelper.getBackflowCount(activity.getApplicationContext(),id) + 1;
        if(backCount%backInterval!=0) {
            ActivityHelper.saveBackflowCount(activity.getApplicationContext(),backCount,id); return;
        } else {
            ActivityHelper.saveBackflowCount(activity.getApplicationContext(),backCount,id);
        }
        int adType = ValueParser.toInteger(popupItem.get("type"));
        String position = JSON.toJSONString(popupItem);

        // A random UUID with its dashes removed, 32 hex characters, identifies this load request.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        switch(adType){
            case 3:
                // 450 is passed as given; the adapter's callbacks take no action, so errors and
                // dismissal are not reported back to the caller.
                AdLoadManager.loadInteraction(position, requestId, id, 450, activity, new QbManager.FullScreenVideoAdapter() {
                    @Override
                    public void onError(String err) {
                    }
                    @Override
                    public void onVideoReady() {
                    }
                    @Override
                    public void onVideoComplete() {
                    }
                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case 6:
                // The user key passed to loadRewardVideo is the device fingerprint, and the video
                // is requested in VIDEO_VERTICAL orientation.
                String guid = DeviceUtils.getDeviceFingerprint(activity);
                String bxm_ad_data = "";
                AdLoadManager.loadRewardVideo(position, requestId,true,
                        id, guid, bxm_ad_data, QbManager.Orientation.VIDEO_VERTICAL, activity,
                        new QbManager.RewardVideoAdapter() {
                            @Override
                            public void onAdLoaded(ActivityAdListener adListener) {
                            }
                            @Override
                            public void onError(String err) {
                            }
                            @Override
                            public void onRewardVerify() {
                            }
                            @Override
                            public void onClose() {
                            }
                        });
                break;
            case 10:
                // Showing is chained to loading: showAd is called only from onAdLoadSuccess, so
                // nothing is shown when the load fails.
                VoiceAdHelper.loadAd(position, activity, id, new VoiceAdHelper.LoadAdListener() {
                    @Override
                    public void onAdLoadSuccess(float eCpm, int notifyAppid, int sdkId) {
                        VoiceAdHelper.showAd(activity,new VoiceAdHelper.ShowAdListener() {

                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdError(int errorCode) {
                            }

                            @Override
                            public void onRewardVerify(String rewardName, float rewardAmount) {
                            }

                            @Override
                            public AdReward getRewardInfo(float ecpm, AdReward adReward) {
                                return adReward;
                            }

                            @Override
                            public void onAdClose() {
                            }
                        });
                    }

                    @Override
                    public void onAdLoadError(int errorCode, String errorMsg) {
                    }
                });
                break;
        }
    }
}
