package ad.mediation.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ad.tag.LogTags;
import app.ad.util.AppInfo;
import app.ad.util.ToastUtils;
import app.ad.util.ValueParser;
import app.ad.AdSlot;
import app.ad.AdStatus;
import app.ad.FrequencyCap;
import app.net2.HttpUtils;
import app.net2.ResponseCallback;
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.position.PositionLoader;
import ad.mediation.loader.util.ActivityHelper;
import ad.mediation.loader.util.CryptoUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.AdType;
import com.mirinor.qb_lib.enums.SdkType;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Utility that coordinates ad SDK initialisation, request scheduling and error reporting.
 */
public class AdLoadManager {

    /**
     * Continuation that loads the next entry of the priority list. Callers receive null when the
     * current entry is the last one.
     */
    public interface NextStep {
        void proceed();
    }

    /**
     * Entry point for deferred callers such as NextStep and the splash retry, resuming the chain
     * at position index. It forwards to loadAtIndex unchanged.
     */
    public static void loadAd(int index, List<FrequencyCap> priorityList, String time, String orderNo,
                              String codeId, Activity activity, AdSlot adSlot, Map<String, Object> backflowSet) {
        loadAtIndex(index, priorityList, time, orderNo, codeId, activity, adSlot, backflowSet);
    }

    /**
     * Arms a 5-second watchdog: if callbackList is still empty by then, the chain moves on or
     * failure is reported. Baidu and Sigmob return before scheduling, so for them no timeout
     * fallback comes from here.
     */
    public static void scheduleCallbackCheck(Activity activity, final SdkType sdkType, final String orderNo,
                                             final String codeId, final AdSlot adSlot, final NextStep nextStep,
                                             final List<Integer> callbackList) {
        if (sdkType == SdkType.TYPE_BD) {
            Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_checkCallbackList_TYPE_BD");
            return;
        }
        if (sdkType == SdkType.TYPE_SigMob) {
            Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_checkCallbackList_TYPE_SigMob");
            return;
        }
        // Scheduler and main handler are created on first use. The handler must exist before
        // scheduling, because the checker posts its listener calls back through it.
        if (QbManager.scheduler == null) {
            QbManager.scheduler = Executors.newScheduledThreadPool(18);
        }
        if (QbManager.mainHandler == null) {
            QbManager.mainHandler = new Handler(Looper.getMainLooper());
        }

        QbManager.scheduler.schedule(new CallbackListChecker(callbackList, nextStep, adSlot, activity, codeId, sdkType, orderNo),
                5000L, TimeUnit.MILLISECONDS);
    }

    /**
     * The Baidu app id comes from AdStatus appId. Saving it marks Baidu as initialised for the
     * check in loadSplash.
     */
    public static void initBaidu(Context context, AdStatus adStatus) {
        String appName = AppInfo.getAppName(context);
        String appId = adStatus.getAppId();
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initBD_appId=" + appId);
        new BDAdConfig.Builder()
                .setAppName(appName)
                .setAppsid(appId)
                .setDialogParams(new BDDialogParams.Builder()
                        .setDlDialogType(0)
                        .setDlDialogAnimStyle(0).build())
                .build(context).init();
        ActivityHelper.saveBaiduAppId(context, adStatus.getAppId());
    }

    /**
     * A non-empty appId is persisted before use. Null or empty falls back to the last saved one,
     * which is how loadAtIndex re-runs init with null.
     */
    public static void initSdk(Context context, String appId, final QbManager.InitCallback initCallback) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_init_appId=" + appId);
        String effectiveAppId;
        if (!TextUtils.isEmpty(appId)) {
            effectiveAppId = appId;
            ActivityHelper.saveAppId(context, effectiveAppId);
        } else {
            effectiveAppId = ActivityHelper.getAppId(context);
        }
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_init_appId=" + effectiveAppId);

        final Context appContext = context;
        String requestPath = "/sets/v2/init?appId=" + effectiveAppId + "&keyList=android_sdk_init_error,android_not_ls";

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // Only code 1 counts as success. Any other code shows msg as a toast and passes it
                // to initCallback.onError.
                int code = ValueParser.toInteger(result.get("code"));
                if (1 == code) {
                    String responseData = ValueParser.toText(result.get("data"));
                    Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_init_onResponse_data=" + responseData);
                    // The decrypted text is stored before handleInitData parses it.
                    String decrypted = CryptoUtil.decrypt(responseData);
                    Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_init_onResponse_decryptData=" + decrypted);
                    ActivityHelper.saveInitData(appContext.getApplicationContext(), decrypted);
                    handleInitData(decrypted, appContext, initCallback);
                    return;
                }
                String message = ValueParser.toText(result.get("msg"));
                Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_init_onResponse_msg=" + message);
                ToastUtils.showShort(ValueParser.toText(result.get("msg")));
                if (initCallback != null) {
                    initCallback.onError(ValueParser.toText(result.get("msg")));
                }
            }

            // Transport failures are toasted and reported once, without a retry.
            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_init_onFailure_s=" + errorMessage);
                ToastUtils.showShort(errorMessage);
                if (initCallback != null) {
                    initCallback.onError(errorMessage);
                }
            }
        };

        HttpUtils.get(context, responseCallback, requestPath);
    }

    /**
     * Keys are platform ids from appThirdMap. Only entries with a non-empty third-party id are
     * initialised, and unknown keys are ignored. HashMap iteration gives no fixed init order.
     */
    public static void initThirdPartySdks(Context context, Map<Integer, AdStatus> dataMap) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_doInit");
        for (int type : dataMap.keySet()) {
            switch (type) {
                case 2:
                    if (dataMap.get(type).isActive()) {
                        AdStatus gdtStatus = dataMap.get(type);
                        // A bundle id is kept only when useBundle is 1. Otherwise it is cleared,
                        // so an earlier value does not linger.
                        if (1 == gdtStatus.getUseBundle()) {
                            ActivityHelper.saveGdtId(context, gdtStatus.getBundleId());
                        } else {
                            ActivityHelper.saveGdtId(context, "");
                        }
                        initGdt(context, gdtStatus);
                    }
                    break;
                case 1:
                    if (dataMap.get(type).isActive()) {
                        initCsj(context, dataMap.get(type));
                    }
                    break;
                case 96:
                    if (dataMap.get(type).isActive()) {
                        initSpeechVoice(context, dataMap.get(type));
                    }
                    break;
                case 6:
                    if (dataMap.get(type).isActive()) {
                        AdStatus gdt2Status = dataMap.get(type);
                        if (1 == gdt2Status.getUseBundle()) {
                            ActivityHelper.saveGdt2Id(context, gdt2Status.getBundleId());
                        } else {
                            ActivityHelper.saveGdt2Id(context, "");
                        }
                        initGdtSecondary(context, gdt2Status);
                    }
                    break;
                case 4:
                    if (dataMap.get(type).isActive()) {
                        initSigmob(context, dataMap.get(type));
                    }
                    break;
                case 5:
                    if (dataMap.get(type).isActive()) {
                        initKs(context, dataMap.get(type));
                    }
                    break;
                case 3:
                    if (dataMap.get(type).isActive()) {
                        initBaidu(context, dataMap.get(type));
                    }
                    break;
            }
        }
    }

    public static void setDirectDownload(Context context, boolean isDirectDownload) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_setDirectDownload_isDirectDownload="
                + (isDirectDownload ? "1" : "0"));
        ActivityHelper.saveDirectDownload(context, isDirectDownload);
    }

    /**
     * Appends to prioList instead of replacing it, one FrequencyCap per non-empty positionSetList
     * entry. Entries are ordered by callbackPriority, highest first. No entries leaves prioList
     * untouched.
     */
    public static void buildPriorityList(AdType adType, Activity activity, Map<String, Object> decryptMap,
                                         List<FrequencyCap> prioList) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_setPriority_" + adType.getLabel()
                + "_decryptMap=" + JSON.toJSONString(decryptMap));
        List<FrequencyCap> builtList = new ArrayList<>();
        List<Map<String, Object>> platformList = ValueParser.valueOrDefault(decryptMap.get("positionSetList"),
                new ArrayList<Map<String, Object>>());
        for (Map<String, Object> positionMap : platformList) {
            int platform = ValueParser.toInteger(positionMap.get("sdkId"));
            // Empty entries are skipped.
            if (positionMap.size() > 0) {
                FrequencyCap cap = new FrequencyCap();
                cap.setSdkId(platform);
                cap.setType(adType);
                cap.setPriority(ValueParser.toInteger(positionMap.get("callbackPriority")));
                // Missing renderMethod defaults to 1. The four click-area bounds default to 0 and
                // 100.
                cap.setRenderMethod(ValueParser.toIntOrDefault(positionMap.get("renderMethod"), 1));
                cap.setCallbackSwitch(ValueParser.toBoolean(positionMap.get("callbackSwitch")));
                cap.setSlot(ValueParser.toText(positionMap.get("positionId")));
                cap.setRecord(ActivityHelper.getSavedRecord(platform, adType.getValue(), activity.getApplicationContext()));
                // period arrives in seconds and is converted to milliseconds, e.g. 30 becomes
                // 30000.
                cap.updateRecord(activity, ValueParser.toInteger(positionMap.get("limit")),
                        1000L * ValueParser.toLongOrDefault(positionMap.get("period"), 0L), false);
                cap.setClickRate(ValueParser.toIntOrDefault(positionMap.get("clickRate"), 0));
                cap.setClickAreaXMin(ValueParser.toIntOrDefault(positionMap.get("clickAreaXmin"), 0));
                cap.setClickAreaXMax(ValueParser.toIntOrDefault(positionMap.get("clickAreaXmax"), 100));
                cap.setClickAreaYMin(ValueParser.toIntOrDefault(positionMap.get("clickAreaYmin"), 0));
                cap.setClickAreaYMax(ValueParser.toIntOrDefault(positionMap.get("clickAreaYmax"), 100));
                builtList.add(cap);
            }
        }
        if (builtList.size() > 0) {
            int sdkCallType = ValueParser.toIntOrDefault(decryptMap.get("sdkCallType"), 1);
            Collections.sort(builtList, new Comparator<FrequencyCap>() {
                @Override
                public int compare(FrequencyCap o1, FrequencyCap o2) {
                    // o2 minus o1 sorts descending, e.g. priorities 5, 2, 9 become 9, 5, 2.
                    return o2.getPriority() - o1.getPriority();
                }
            });
            boolean loadNext = true;
            // sdkCallType 2 rotates the start entry. The saved key is code_sdkId_priority, e.g.
            // code X, sdkId 2, priority 9 gives "X_2_9". The entry after the last-shown one goes
            // first and its key is saved, so the next call starts one further on.
            if (sdkCallType == 2) {
                String lastPosition = ActivityHelper.getLastShown(activity.getApplicationContext(), adType.getValue());
                if (!TextUtils.isEmpty(lastPosition)) {
                    for (int j = 0; j < builtList.size(); j++) {
                        FrequencyCap info = builtList.get(j);
                        if (lastPosition.equals(adType.getValue() + "_" + info.getSdkId() + "_" + info.getPriority())) {
                            int next = j + 1;
                            if (next < builtList.size()) {
                                FrequencyCap nextInfo = builtList.get(next);
                                String currentPosition = adType.getValue() + "_" + nextInfo.getSdkId() + "_" + nextInfo.getPriority();
                                ActivityHelper.saveShown(activity.getApplicationContext(), currentPosition, adType.getValue());
                                prioList.add(nextInfo);
                                loadNext = false;
                            }
                        }
                    }
                }
                // No saved key, no match, or a match on the last entry wraps to the first entry.
                // prioList stays empty, so the whole sorted list is used.
                if (loadNext) {
                    FrequencyCap info = builtList.get(0);
                    String currentPosition = adType.getValue() + "_" + info.getSdkId() + "_" + info.getPriority();
                    ActivityHelper.saveShown(activity.getApplicationContext(), currentPosition, adType.getValue());
                }
            }
            // In rotation, the remaining entries follow the chosen one in sorted order. The chosen
            // one is recognised by the same sdkId and priority pair used in the saved key.
            if (prioList.size() > 0) {
                List<FrequencyCap> extraList = new ArrayList<>();
                for (FrequencyCap item : prioList) {
                    for (FrequencyCap other : builtList) {
                        if (!item.getSdkId().equals(other.getSdkId()) || item.getPriority() != other.getPriority()) {
                            extraList.add(other);
                        }
                    }
                }
                prioList.addAll(extraList);
            } else {
                prioList.addAll(builtList);
            }
        }
    }

    /**
     * When init is false, all stored preferences are cleared and onError gets an empty message.
     * Otherwise configMap is saved and one AdStatus is built per appThirdMap entry.
     */
    public static void handleInitData(final String initData, final Context context,
                                      final QbManager.InitCallback initCallback) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_decryptData_init_decryptData=" + initData);
        Map<String, Object> decodedMap = JSON.parseObject(initData, Map.class);
        boolean isInit = ValueParser.toBoolean(decodedMap.get("init"));
        Map<Integer, AdStatus> dataMap = new HashMap<>();
        if (isInit) {
            Map<String, Object> configMap = ValueParser.valueOrDefault(decodedMap.get("configMap"), new HashMap<String, Object>());
            InitUtils.saveConfigMap(context, configMap);
            Map<String, Object> statusMap = ValueParser.valueOrDefault(decodedMap.get("appThirdMap"),
                    new HashMap<String, Object>());
            for (String platformKey : statusMap.keySet()) {
                int platform = ValueParser.toInteger(platformKey);
                Map<String, Object> statusData = ValueParser.valueOrDefault(statusMap.get(platformKey),
                        new HashMap<String, Object>());
                int useBundle = ValueParser.toInteger(statusData.get("useBundle"));
                String bundleId = ValueParser.toText(statusData.get("bundleId"));
                String thirdPlatformId = ValueParser.toText(statusData.get("thirdPlatformId"));
                int channel = ValueParser.toInteger(statusData.get("channel"));
                // An empty thirdPlatformId marks the platform inactive, so initThirdPartySdks
                // skips it.
                boolean isActive = !thirdPlatformId.isEmpty();
                AdStatus status = new AdStatus();
                status.setSdkId(platform);
                status.setAppId(thirdPlatformId);
                status.setActive(isActive);
                status.setUseBundle(useBundle);
                status.setBundleId(bundleId);
                status.setChannel(channel);
                dataMap.put(platform, status);
            }
            // onSuccess fires before any SDK init runs, and only if some platform entry exists.
            // With none, initCallback gets neither onSuccess nor onError.
            if (initCallback != null && !dataMap.isEmpty()) {
                Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_decryptData_init_QB初始化成功");
                initCallback.onSuccess();
            }
            initThirdPartySdks(context, dataMap);
        } else {
            InitUtils.clearAllSp(context);
            if (initCallback != null) {
                Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_decryptData_init_QB初始化失败");
                initCallback.onError("");
            }
        }
    }

    public static void reportFailure(String message, AdSlot adSlot) {
        notifyFailure(message, adSlot);
    }

    /**
     * Only the full-screen video listener is set, so notifyFailure reaches this caller exactly
     * once. A non-positive width becomes 450 and is stored as the slot's width.
     */
    public static void loadInteraction(String encryptData, String orderNo, String codeId, int width,
                                       Activity activity, QbManager.FullScreenVideoListener fullScreenVideoListener) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_loadInteraction_decryptData=" + encryptData
                + ",orderNo=" + orderNo + ",codeId=" + codeId);
        Date startTime = new Date();
        if (width <= 0) {
            width = 450;
        }
        // Both Date reads are back to back, so time is normally "0".
        String time = Long.toString(new Date().getTime() - startTime.getTime());
        Map<String, Object> decryptMap = JSON.parseObject(encryptData, Map.class);
        boolean isOpen = ValueParser.toBoolean(decryptMap.get("channelStatus"));
        // A false channelStatus ends the request before any loading.
        if (!isOpen) {
            fullScreenVideoListener.onError("无法请求到源");
            return;
        }
        List<FrequencyCap> prioList = new ArrayList<>();
        prioList.clear();
        buildPriorityList(AdType.TYPE_interaction, activity, decryptMap, prioList);
        if (prioList.size() == 0) {
            fullScreenVideoListener.onError("请联系商务配置广告信息");
            return;
        }
        // Only backflowSet, not the full decrypted map, goes to the loaders.
        Map<String, Object> backflowSet = ValueParser.valueOrDefault(decryptMap.get("backflowSet"), new HashMap<String, Object>());
        AdSlot adSlot = new AdSlot();
        adSlot.setAdContainer(null);
        adSlot.setBottomView(null);
        adSlot.setStyleType(0);
        adSlot.setCountdownModel(false);
        adSlot.setWidth(width);
        adSlot.setHeight(0);
        adSlot.setAutoShow(false);
        adSlot.setExtraData(null);
        adSlot.setOrientation(null);
        adSlot.setRewardName(null);
        adSlot.setRewardAmount(0);
        adSlot.setUserKey(null);
        adSlot.setMediaExtra(null);
        adSlot.setAdCount(0);
        adSlot.setSplashListener(null);
        adSlot.setFullScreenVideoListener(fullScreenVideoListener);
        adSlot.setInterstitialListener(null);
        adSlot.setExpressAdListener(null);
        adSlot.setRewardVideoListener(null);
        adSlot.setExpressRenderListener(null);
        adSlot.setNativeAdListener(null);
        loadAtIndex(0, prioList, time, orderNo, codeId, activity, adSlot, backflowSet);
    }

    /**
     * The splash listener also receives the 12-second timeout. It fires unless some loader has
     * added true to checks, the list shared through setChecks.
     */
    public static void loadSplash(String encryptData, final String orderNo, String codeId, Activity activity, ViewGroup adContainer,
                                  int buttonType, View bottomView, int styleType, boolean isCountdownModel,
                                  QbManager.SplashListener splashListener) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_loadSplash_decryptData=" + encryptData
                + ",orderNo=" + orderNo + ",codeId=" + codeId);
        final List<Boolean> checks = new ArrayList<>();
        Date loadStartTime = new Date();
        String time = Long.toString(new Date().getTime() - loadStartTime.getTime());
        Map<String, Object> decryptMap = JSON.parseObject(encryptData, Map.class);
        boolean isOpen = ValueParser.toBoolean(decryptMap.get("channelStatus"));
        if (!isOpen) {
            splashListener.onError("无法请求到源");
        } else {
            List<FrequencyCap> prioList = new ArrayList<>();
            prioList.clear();
            buildPriorityList(AdType.TYPE_splash, activity, decryptMap, prioList);
            if (prioList.size() == 0) {
                splashListener.onError("请联系商务配置广告信息");
            } else {
                Map<String, Object> backflowSet = ValueParser.valueOrDefault(decryptMap.get("backflowSet"), new HashMap<String, Object>());
                AdSlot adSlot = new AdSlot();
                adSlot.setAdContainer(adContainer);
                adSlot.setButtonType(buttonType);
                adSlot.setBottomView(bottomView);
                adSlot.setStyleType(styleType);
                adSlot.setCountdownModel(isCountdownModel);
                adSlot.setWidth(0);
                adSlot.setHeight(0);
                adSlot.setAutoShow(false);
                adSlot.setExtraData(null);
                adSlot.setOrientation(null);
                adSlot.setRewardName(null);
                adSlot.setRewardAmount(0);
                adSlot.setUserKey(null);
                adSlot.setMediaExtra(null);
                adSlot.setAdCount(0);
                adSlot.setSplashListener(splashListener);
                adSlot.setFullScreenVideoListener(null);
                adSlot.setInterstitialListener(null);
                adSlot.setExpressAdListener(null);
                adSlot.setRewardVideoListener(null);
                adSlot.setExpressRenderListener(null);
                adSlot.setNativeAdListener(null);
                adSlot.setChecks(checks);
                // With no platform app id saved yet, loading starts at once. If any id is saved,
                // the load is posted to the main looper 600 ms later.
                if (TextUtils.isEmpty(ActivityHelper.getBaiduAppId(activity.getApplicationContext())) &&
                        TextUtils.isEmpty(ActivityHelper.getCsjAppId(activity.getApplicationContext())) &&
                        TextUtils.isEmpty(ActivityHelper.getGdtAppId(activity.getApplicationContext())) &&
                        TextUtils.isEmpty(ActivityHelper.getGdt2AppId(activity.getApplicationContext())) &&
                        TextUtils.isEmpty(ActivityHelper.getKsAppId(activity.getApplicationContext())) &&
                        TextUtils.isEmpty(ActivityHelper.getSigmobAppId(activity.getApplicationContext()))
                ) {
                    loadAtIndex(0, prioList, time, orderNo, codeId, activity, adSlot, backflowSet);
                } else {
                    if (QbManager.mainHandler == null) {
                        QbManager.mainHandler = new Handler(Looper.getMainLooper());
                    }
                    QbManager.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_loadSplash_未初始化，600毫秒后再次请求开屏");
                            loadAd(0, prioList, time, orderNo, codeId, activity, adSlot, backflowSet);
                        }
                    }, 600L);
                }

                try {
                    // new Handler() binds to the calling thread's looper. On a thread without one
                    // it throws, the catch logs it, and no timeout is armed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isLoad = false;
                            for (Boolean check : checks) {
                                if (check) {
                                    isLoad = true;
                                    break;
                                }
                            }
                            if (!isLoad) {
                                splashListener.onError("请求超时");
                            }
                        }
                    }, 12 * 1000L);
                } catch (Exception e) {
                    Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_loadSplash_Exception=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadRewardVideo(String encryptData, String orderNo, boolean autoShow, String codeId,
                                       String userKey, String extraData, QbManager.Orientation orientation,
                                       Activity activity, QbManager.RewardVideoListener rewardVideoListener) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_loadRewardVideo_decryptData=" + encryptData
                + ",orderNo=" + orderNo + ",codeId=" + codeId);
        Date startTime = new Date();
        String time = Long.toString(new Date().getTime() - startTime.getTime());
        Map<String, Object> decryptMap = JSON.parseObject(encryptData, Map.class);
        boolean isOpen = ValueParser.toBoolean(decryptMap.get("channelStatus"));
        if (!isOpen) {
            rewardVideoListener.onError("无法请求到源");
            return;
        }
        List<FrequencyCap> prioList = new ArrayList<>();
        prioList.clear();
        buildPriorityList(AdType.TYPE_rewardVideo, activity, decryptMap, prioList);
        if (prioList.size() == 0) {
            rewardVideoListener.onError("请联系商务配置广告信息");
            return;
        }
        Map<String, Object> backflowSet = ValueParser.valueOrDefault(decryptMap.get("backflowSet"), new HashMap<String, Object>());
        AdSlot adSlot = new AdSlot();
        // mustCallBack defaults to 2.
        adSlot.setMustCallBack(ValueParser.toIntOrDefault(decryptMap.get("mustCallBack"), 2));
        adSlot.setAdContainer(null);
        adSlot.setBottomView(null);
        adSlot.setStyleType(0);
        adSlot.setCountdownModel(false);
        adSlot.setWidth(0);
        adSlot.setHeight(0);
        adSlot.setAutoShow(autoShow);
        adSlot.setExtraData(extraData);
        adSlot.setOrientation(orientation);
        adSlot.setRewardName("金币");
        adSlot.setRewardAmount(3);
        adSlot.setUserKey(userKey);
        adSlot.setMediaExtra("media_extra");
        adSlot.setAdCount(0);
        adSlot.setSplashListener(null);
        adSlot.setFullScreenVideoListener(null);
        adSlot.setInterstitialListener(null);
        adSlot.setExpressAdListener(null);
        adSlot.setRewardVideoListener(rewardVideoListener);
        adSlot.setExpressRenderListener(null);
        adSlot.setNativeAdListener(null);
        loadAtIndex(0, prioList, time, orderNo, codeId, activity, adSlot, backflowSet);
    }

    public static boolean isDirectDownload(Context context) {
        return ActivityHelper.isDirectDownload(context);
    }

    /**
     * Walks the priority list. Each entry either loads, or hands off to the next entry through
     * NextStep. On the last entry it reports failure instead.
     */
    public static void loadAtIndex(int index, final List<FrequencyCap> priorityList, String time, String orderNo,
                                   String codeId, Activity activity, AdSlot adSlot, Map<String, Object> backflowSet) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_load_i=" + index
                + ",time=" + time + ",orderNo=" + orderNo + ",codeId=" + codeId);
        // An index past the end means nothing is configured for this position.
        if (priorityList.size() < index + 1) {
            notifyFailure("代码位还未配置，请联系商务配置，并稍后再试", adSlot);
            return;
        }

        final FrequencyCap info = priorityList.get(index);

        NextStep nextStep = null;
        // nextStep stays null for the last entry, which tells downstream code there is no
        // fallback.
        if (priorityList.size() > (index + 1)) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    loadAd(index + 1, priorityList, time, orderNo, codeId,
                            activity, adSlot, backflowSet);
                }
            };
        }

        // The record must contain "_", or split()[1] throws. A second field of 0 means no requests
        // are left for this entry. Unparsable text reads as -1 and does not block.
        String recordLoad = info.getRecord().split("_")[1];
        if (ValueParser.toIntOrDefault(recordLoad, -1) == 0) {
            final String message = "超过请求次数，请一段时间后再试";
            if (nextStep != null) {
                nextStep.proceed();
            } else {
                notifyFailure(message, adSlot);
                RewardApi.uploadDataActions(activity, codeId, info.getSdkId(), "7", message, orderNo, ",", adSlot.getUserKey());
            }
            return;
        }

        // Maps sdkId to SdkType. Unknown ids give null, which still goes to the factory.
        final SdkType sdkType = info.getSdkId().intValue() == SdkType.TYPE_CJS.getValue() ? SdkType.TYPE_CJS :
                (info.getSdkId().intValue() == SdkType.TYPE_GDT.getValue() ? SdkType.TYPE_GDT :
                        (info.getSdkId().intValue() == SdkType.TYPE_KS.getValue() ? SdkType.TYPE_KS :
                                (info.getSdkId().intValue() == SdkType.TYPE_GDT2.getValue() ? SdkType.TYPE_GDT2 :
                                        (info.getSdkId().intValue() == SdkType.TYPE_BD.getValue() ? SdkType.TYPE_BD :
                                                (info.getSdkId().intValue() == SdkType.TYPE_SigMob.getValue() ? SdkType.TYPE_SigMob : null)))));

        PositionLoader position = PositionFactory.createPosition(activity, sdkType, info.getType());

        if (position != null) {
            // One request is recorded before loading. The watchdog is armed before loadAd, so its
            // 5 seconds cover the whole load.
            info.updateRecord(activity, 1, 0L, true);
            final List<Integer> callbackList = new ArrayList<>();
            scheduleCallbackCheck(activity, sdkType, orderNo, codeId, adSlot, nextStep, callbackList);
            position.loadAd(time, orderNo, codeId, activity, info, adSlot, nextStep, callbackList, backflowSet);
            return;
        }

        // No loader exists for this type. On the last entry, failure is uploaded with sdkId 0 and
        // init re-runs with the saved app id and no callback.
        final String message = "请求失败，请联系管理员";
        if (nextStep != null) {
            nextStep.proceed();
        } else {
            notifyFailure(message, adSlot);
            RewardApi.uploadDataActions(activity, codeId, 0, "7", message, orderNo, ",", adSlot.getUserKey());
            initSdk(activity.getApplicationContext(), null, null);
        }
    }

    /**
     * The multi-process and direct-download flags are read from saved preferences here. Their
     * setters must run before this init to take effect.
     */
    public static void initCsj(Context context, AdStatus adStatus) {
        String appId = adStatus.getAppId();
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initCSJ_appId=" + appId);
        String appName = AppInfo.getAppName(context);
        TTAdConfig.Builder configBuilder = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(isSupportMultiProcess(context));
        if (isDirectDownload(context)) {
            // Direct download passes an explicit list of network types; otherwise an empty list is
            // passed.
            configBuilder.directDownloadNetworkType(4, 6, 5, 3);
        } else {
            configBuilder.directDownloadNetworkType();
        }
        TTAdSdk.init(context, configBuilder.build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initCSJ_success");
            }

            @Override
            public void fail(int code, String msg) {
                Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initCSJ_fail=" + code + "_" + msg);
            }
        });
        // The app id is saved right after the init call, whatever the init result, since the
        // callbacks only log.
        ActivityHelper.saveCsjAppId(context, adStatus.getAppId());
    }

    public static void setSupportMultiProcess(Context context, boolean isSupportMultiProcess) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_setSupportMultiProcess_supportMultiProcess="
                + (isSupportMultiProcess ? "1" : "0"));
        ActivityHelper.saveMultiProcess(context.getApplicationContext(), isSupportMultiProcess);
    }

    /**
     * Sends message to every non-null listener on the slot. The load methods set one listener, so
     * each failure is delivered once.
     */
    public static void notifyFailure(String message, AdSlot adSlot) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_onFail_msg=" + message);
        if (adSlot.getChecks() != null) {
            adSlot.getChecks().add(true);
        }
        if (adSlot.getSplashListener() != null) {
            adSlot.getSplashListener().onError(message);
        }
        if (adSlot.getFullScreenVideoListener() != null) {
            adSlot.getFullScreenVideoListener().onError(message);
        }
        if (adSlot.getInterstitialListener() != null) {
            adSlot.getInterstitialListener().onError(message);
        }
        if (adSlot.getExpressAdListener() != null) {
            adSlot.getExpressAdListener().onError(message);
        }
        if (adSlot.getRewardVideoListener() != null) {
            adSlot.getRewardVideoListener().onError(message);
        }
        if (adSlot.getExpressRenderListener() != null) {
            adSlot.getExpressRenderListener().onError(message);
        }
        if (adSlot.getNativeAdListener() != null) {
            adSlot.getNativeAdListener().onError(message);
        }
    }

    public static boolean isSupportMultiProcess(Context context) {
        return ActivityHelper.isMultiProcess(context);
    }

    /**
     * The app id may carry "appId&seconds". Init then runs at once and again after the delay, e.g.
     * "123&5" inits now and after 5000 ms. The full app id, suffix included, is saved.
     */
    public static void initGdt(Context context, AdStatus adStatus) {
        ActivityHelper.saveGdtSdkKey(context, ActivityHelper.getGdtId(context));
        final String appIdNew;
        String appId = adStatus.getAppId();
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initGDT_appId=" + appId);
        if (appId.contains("&")) {
            String[] split = appId.split("&");
            appId = split[0];
            appIdNew = appId;
            final String timeStr = split[1];
            if (QbManager.mainHandler == null) {
                QbManager.mainHandler = new Handler(Looper.getMainLooper());
            }
            QbManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GDTAdSdk.init(context, appIdNew);
                }
            }, ValueParser.toInteger(timeStr) * 1000);
        }
        GDTAdSdk.init(context, appId);
        int code = adStatus.getChannel();
        // A channel code of 0 leaves the global channel unset.
        if (code != 0) {
            GlobalSetting.setChannel(code);
        }
        ActivityHelper.saveGdtAppId(context, adStatus.getAppId());
    }

    /**
     * Same flow as initGdt. The value read by getGdt2SdkKey is written through saveGdtSdkKey
     * before init, and the id is saved under the GDT2 entry.
     */
    public static void initGdtSecondary(Context context, AdStatus adStatus) {
        ActivityHelper.saveGdtSdkKey(context, ActivityHelper.getGdt2Id(context));
        final String appIdNew;
        String appId = adStatus.getAppId();
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initGDT2_appId=" + appId);
        if (appId.contains("&")) {
            String[] split = appId.split("&");
            appId = split[0];
            appIdNew = appId;
            final String timeStr = split[1];
            if (QbManager.mainHandler == null) {
                QbManager.mainHandler = new Handler(Looper.getMainLooper());
            }
            QbManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GDTAdSdk.init(context, appIdNew);
                }
            }, ValueParser.toInteger(timeStr) * 1000);
        }
        GDTAdSdk.init(context, appId);
        int code = adStatus.getChannel();
        if (code != 0) {
            GlobalSetting.setChannel(code);
        }
        ActivityHelper.saveGdt2AppId(context, adStatus.getAppId());
    }

    /**
     * "appId&seconds" gives an immediate init plus a delayed one, as for GDT. The custom
     * controller from QbManager is used when set; otherwise an empty KsCustomController is used.
     */
    public static void initKs(final Context context, AdStatus adStatus) {
        final String appName = AppInfo.getAppName(context);
        String appId = adStatus.getAppId();
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initKS_appId=" + appId);
        if (appId.contains("&")) {
            String[] split = appId.split("&");
            final String appIdNew = split[0];
            String timeStr = split[1];
            if (QbManager.mainHandler == null) {
                QbManager.mainHandler = new Handler(Looper.getMainLooper());
            }
            QbManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KsAdSDK.init(context, new SdkConfig.Builder()
                            .appId(appIdNew)
                            .appName(appName)
                            .showNotification(true)
                            .customController((null != QbManager.customController) ? QbManager.customController : new KsCustomController() {
                            }).debug(false)
                            .build());
                }
            }, ValueParser.toInteger(timeStr) * 1000);
            appId = appIdNew;
        }

        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(true)
                .customController((null != QbManager.customController) ? QbManager.customController : new KsCustomController() {
                }).debug(false)
                .build());
        ActivityHelper.saveKsAppId(context, adStatus.getAppId());
    }

    /**
     * The app id must be "appId_appKey". Without "_" the SDK is not started, but it is still
     * saved. Exceptions are logged only.
     */
    public static void initSigmob(Context context, AdStatus adStatus) {
        try {
            String appId = adStatus.getAppId();
            Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initSigmob_appId=" + appId);
            WindAds sdkAds = WindAds.sharedAds();

            String sigmobAppId;
            String appKey;
            if (appId.contains("_")) {
                String[] split = appId.split("_");
                sigmobAppId = split[0];
                appKey = split[1];
                sdkAds.startWithOptions(context, new WindAdOptions(sigmobAppId, appKey, false));
            }
            ActivityHelper.saveSigmobAppId(context, adStatus.getAppId());
        } catch (Exception e) {
            Log.e(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_initSigmob_Exception=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The app id must be "appId_secret". Without "_", split()[1] throws and nothing here catches it.
     * Unlike the other platforms, the id is not saved.
     */
    public static void initSpeechVoice(Context context, AdStatus adStatus) {
        String appId = adStatus.getAppId();
        String[] appIdSplits = appId.split("_");
        VoiceConfig config = new VoiceConfig.Builder()
                .appId(appIdSplits[0])
                .appSecret(appIdSplits[1])
                .debug(false)
                .build();

        SpeechVoiceSdk.init(context, config);
    }
}
