/*
 * Loads KsAdSDK feed ads for one ad position, with the same flow as the draw loader. A missing
 * slot ID or load manager makes it skip or fail; otherwise it starts a config feed load, and
 * FeedLoadListener reports back. The loader keeps the per-load flags and step strings that
 * FeedLoadListener and FeedInteractionListener update, and report sends each step string through
 * RewardApi.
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

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 信息流
 */
public class FeedAdLoader implements PositionLoader {

    // [0]: 已回调错误, [2]: 已上报点击
    public boolean[] reportedFlags = new boolean[]{false, false, false};
    public String stepLog;
    /**
     * Comma-joined step IDs in the order addStep received them. Like stepLog, loadAd does not
     * clear it.
     */
    public String stepIds;
    /**
     * Reset on each load, as reportedFlags is.
     */
    public boolean nextStepCalled = false;

    @Override
    public void loadAd(String time, String orderNo, String codeId, final Activity activity, final FrequencyCap frequencyCap, final AdSlot adSlot, final AdLoadManager.NextStep nextStep, final List<Integer> callbackList, Map<String, Object> backflowSet) {
        String slot = frequencyCap.getSlot();

        // 没有代码位ID时跳过该广告源
        if (slot.isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_该类型代码位ID没有申请，请联系管理员");
            callbackList.add(1);
            if (nextStep != null)
                nextStep.proceed();
            else
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            return;
        }

        // addStep measures this load's step times from here.
        final Date startDate = new Date();

        nextStepCalled = false;
        reportedFlags = new boolean[]{false, false, false};


        // Width and height are passed from the slot as they are, with no screen-size fallback.
        // adNum is at least 1, so a count of 0 asks for one ad.
        final KsScene scene = new KsScene.Builder(ValueParser.toLong(frequencyCap.getSlot()))
                .width(adSlot.getWidth())
                .height(adSlot.getHeight())
                .adNum(Math.max(adSlot.getAdCount(), 1))
                .build();

        final KsLoadManager mLoadManager = KsAdSDK.getLoadManager();

        // With no load manager the SDK is initialised for later calls, and this request goes on to
        // the next source, or fails when there is none.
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

        // The load result and any error arrive only through FeedLoadListener, which updates this
        // loader's flags and step strings.
        mLoadManager.loadConfigFeedAd(scene, new FeedLoadListener(this, callbackList, nextStep, adSlot, startDate, activity, codeId, orderNo, frequencyCap));
    }


    public final void report(Activity activity, String codeId, int sdkId, String steps, String error, String orderNo, String stepLog, String userKey) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, steps, error, orderNo, stepLog, userKey);
    }

    /**
     * Appends stepId and its elapsed milliseconds. For example, addStep("7") 300 ms after the
     * start adds "7" to stepIds and "7_300" to stepLog, comma-separated after any earlier entries.
     */
    public final void addStep(String stepId, Date startDate) {

        long endTime = new Date().getTime();

        long step = (endTime - startDate.getTime());

        stepIds = TextUtils.isEmpty(stepIds) ? stepId : stepIds + "," + stepId;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog + ",") + stepId + "_" + step;

    }
}
