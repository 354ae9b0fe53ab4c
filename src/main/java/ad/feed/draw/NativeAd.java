package ad.feed.draw;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.ad.voice.RewardAdListener;
import app.ad.tag.LogTags;
import app.ad.tag.ObjectHolder;
import app.ad.tag.ReservedStub;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.position.PositionFactory;
import app.net2.RewardApi;
import ad.mediation.loader.util.ActivityHelper;
import ad.mediation.loader.util.DownloadConfirm;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class NativeAd implements RewardAdListener {
    public int sdkId;
    public String stepCodes;
    public String stepTimings;

    public static boolean noAdHandled;
    public boolean[] reportedFlags = new boolean[]{false, false, false};

    public NativeAd(int sdkId) {
        this.sdkId = sdkId;
    }

    public final void report(Activity activity, String codeId, int sdkId, String stepCodes, String error, String orderNo, String stepTimings, String userKey) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, stepCodes, error, orderNo, stepTimings, userKey);
    }

    public final void recordStep(String step, Date startTime) {
        long currentTimeMillis = new Date().getTime() - startTime.getTime();
        if (TextUtils.isEmpty(this.stepCodes)) {
            this.stepCodes = step;
        } else {
            this.stepCodes = this.stepCodes + "," + step;
        }
        if (TextUtils.isEmpty(this.stepTimings)) {
            this.stepTimings = step + "_" + currentTimeMillis;
            return;
        }
        this.stepTimings = this.stepTimings + "," + step + "_" + currentTimeMillis;
    }

    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap,
                       AdSlot adSlot, AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> backflowSet) {
        //GDT信息流
        if (frequencyCap.getSlot().isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadNative_"+sdkId+"_" + "该类型代码位ID没有申请，请联系管理员");
            callbackList.add(0x01);
            if (nextStep != null) {
                nextStep.proceed();
            } else {
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            }
            return;
        }

        Date startTime = new Date();
        noAdHandled = false;
        reportedFlags = new boolean[]{false, false, false};
        final NativeUnifiedAD mAdManager = new NativeUnifiedAD(activity, frequencyCap.getSlot(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadNative_"+ sdkId+"_" + "onADLoaded");
                callbackList.add(0x01);

                recordStepOf(NativeAd.this, "1", startTime);

                for (NativeUnifiedADData nativeUnifiedADData : list) {
                    if (!AdLoadManager.isDirectDownload(activity.getApplicationContext())) {
                        nativeUnifiedADData.setDownloadConfirmListener(DownloadConfirm.LISTENER);
                    }
                    int adPatternType = nativeUnifiedADData.getAdPatternType();
                    nativeUnifiedADData.getTitle();
                    nativeUnifiedADData.getDesc();
                    if (1 == adPatternType) {
                        nativeUnifiedADData.getIconUrl();
                        nativeUnifiedADData.getImgUrl();
                    } else if (3 == adPatternType) {
                        nativeUnifiedADData.getImgList();
                    } else if (4 == adPatternType) {
                        nativeUnifiedADData.getImgUrl();
                    }

                    ObjectHolder entry = new ObjectHolder();
                    entry.data = nativeUnifiedADData;
                    PositionFactory.activeAds.add(entry);
                }

                adSlot.getNativeAdListener().onNativeAdLoaded(NativeAd.this, list, new ReservedStub());
                ActivityHelper.setLoading(activity, false);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadNative_"+sdkId+"_" + "onNoAD="+adError.getErrorCode()+":"+adError.getErrorMsg());
                callbackList.add(0x01);

                if (nextStep != null) {
                    if (!isNoAdHandled()) {
                        setNoAdHandled(true);
                        nextStep.proceed();
                    }
                } else if (!reportedFlags[0]){
                    reportedFlags[0] = true;
                    adSlot.getNativeAdListener().onError(adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", ""));
                    recordStepOf(NativeAd.this, "1,7", startTime);
                }
                if (!reportedFlags[0]) {
                    recordStepOf(NativeAd.this, "7", startTime);
                }

                reportEvent(NativeAd.this, activity, codeId, sdkId, stepCodes, adError.getErrorCode() + ":" + adError.getErrorMsg(), orderNo, stepTimings, "");

                ActivityHelper.setLoading(activity, false);

                PositionFactory.reinitNetwork(activity, adError.getErrorCode());
            }
        });
        mAdManager.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        mAdManager.loadData(Math.max(adSlot.getAdCount(), 1));
    }

    public static void reportEvent(NativeAd nativeAd, Activity activity, String codeId, int sdkId, String stepCodes, String error, String orderNo,
                                   String stepTimings, String userKey) {
        nativeAd.report(activity, codeId, sdkId, stepCodes, error, orderNo, stepTimings, userKey);
    }

    public static boolean isNoAdHandled() {
        return noAdHandled;
    }

    public static boolean setNoAdHandled(boolean noAdHandled) {
        return NativeAd.noAdHandled = noAdHandled;
    }

    public static void recordStepOf(NativeAd nativeAd, String step, Date date) {
        nativeAd.recordStep(step, date);
    }
}
