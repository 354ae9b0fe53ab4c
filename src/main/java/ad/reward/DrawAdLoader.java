/*
 * Loads KsAdSDK draw ads for one ad position and hands the SDK a DrawLoadListener that carries
 * this loader and the request context. The loader holds per-load state that the listeners read and
 * write: reportedFlags and nextStepCalled keep the failure hand-off and the click report to one
 * each, and addStep builds the step strings that report sends. A load either stops at once, by
 * skipping to nextStep or failing the slot when there is no slot ID or no load manager, or waits
 * for the SDK's listener callbacks.
 */
package ad.reward;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.ad.tag.LogTags;
import app.ad.util.ValueParser;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.AdStatus;
import app.ad.FrequencyCap;
import app.net2.RewardApi;
import app.position.PositionLoader;
import ad.mediation.loader.util.ActivityHelper;
import app.ui.support.UpdateUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 信息流
 */
public class DrawAdLoader implements PositionLoader {

    // [0]: 已回调错误, [2]: 已上报点击
    public boolean[] reportedFlags = new boolean[]{false, false, false};
    /**
     * Comma-joined "stepId_elapsedMs" entries built by addStep and sent as the step log in each
     * report. loadAd does not clear it, so entries build up across loads of the same loader.
     */
    public String stepLog;
    public String stepIds;
    public boolean nextStepCalled = false;


    /**
     * Each load resets nextStepCalled and reportedFlags, so the error callback and the click report
     * fire at most once per load.
     */
    @Override
    public void loadAd(String time, String orderNo, String codeId, final Activity activity, final FrequencyCap frequencyCap, final AdSlot adSlot, final AdLoadManager.NextStep nextStep, final List<Integer> callbackList, Map<String, Object> backflowSet) {
        String slot = frequencyCap.getSlot();

        // 没有代码位ID时跳过该广告源
        if (slot.isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_该类型代码位ID没有申请，请联系管理员");
            callbackList.add(1);
            if (nextStep != null)
                nextStep.proceed();
            else
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            return;
        }

        // Start of the load; every step time that addStep records for this load is measured from
        // here.
        final Date startDate = new Date();

        // nextStepCalled makes sure nextStep.proceed() runs only once per load, whichever failure
        // callback comes first.
        nextStepCalled = false;
        reportedFlags = new boolean[]{false, false, false};


        // adNum is at least 1, so a slot count of 0 asks for one ad and 3 asks for three. A height
        // of 0 or less falls back to the activity's screen height.
        final KsScene scene = new KsScene.Builder(ValueParser.toLong(frequencyCap.getSlot()))
                .adNum(Math.max(adSlot.getAdCount(), 1))
                .height(adSlot.getHeight() > 0 ? adSlot.getHeight() : UpdateUtil.getScreenHeight(activity))
                .build();

        final KsLoadManager mLoadManager = KsAdSDK.getLoadManager();

        // With no load manager the SDK is initialised for later calls, and this request goes on to
        // the next source without loading, or fails when there is none.
        if (mLoadManager == null) {
            AdStatus adStatus = new AdStatus();
            adStatus.setAppId(ActivityHelper.getKsAppId(activity.getApplicationContext()));
            AdLoadManager.initKs(activity.getApplicationContext(), adStatus);

            if (nextStep != null)
                nextStep.proceed();
            else
                AdLoadManager.notifyFailure("请求失败，请联系管理员", adSlot);
            callbackList.add(1);
            return;
        }

        // From here the outcome arrives only through DrawLoadListener, which shares this loader's
        // flags and step strings.
        mLoadManager.loadDrawAd(scene, new DrawLoadListener(this,callbackList,nextStep,adSlot,startDate,activity,codeId,orderNo,frequencyCap));
    }


    public final void report(Activity activity, String codeId, int sdkId, String steps, String error, String orderNo, String stepLog, String userKey) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, steps, error, orderNo, stepLog, userKey);
    }

    /**
     * Appends one step with the milliseconds since startDate. With both strings empty,
     * addStep("1") at 120 ms gives stepIds "1" and stepLog "1_120"; a later addStep("3") at 450 ms
     * gives "1,3" and "1_120,3_450".
     */
    public final void addStep(String stepId, Date startDate) {

        long endTime = new Date().getTime();

        long step = (endTime - startDate.getTime());

        stepIds = TextUtils.isEmpty(stepIds) ? stepId : stepIds + "," + stepId;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog + ",") + stepId + "_" + step;

    }
}
