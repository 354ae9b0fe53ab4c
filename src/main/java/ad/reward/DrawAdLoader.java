package ad.reward;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.ad.tag.LogTags;
import app.ad.util.ValueParser;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdRequest;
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
    public boolean[] arrs = new boolean[]{false, false, false};
    public String stepLog;
    public String stepIds;
    public boolean hasReturn = false;


    /**
     * Each load resets hasReturn and arrs, so the error callback and the click report fire at
     * most once per load.
     */
    @Override
    public void loadAd(String companyId, String slotId, String adId, final Activity activity, final FrequencyCap frequencyCap, final AdRequest adSlot, final AdLoadManager.NextStep nextStep, final List<Integer> returns, Map<String, Object> extra) {
        String slot = frequencyCap.getSlot();

        // 没有代码位ID时跳过该广告源
        if (slot.isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_该类型代码位ID没有申请，请联系管理员");
            returns.add(1);
            if (nextStep != null)
                nextStep.proceed();
            else
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            return;
        }

        final Date startDate = new Date();

        // hasReturn makes sure nextStep.proceed() runs only once per load, whichever failure
        // callback comes first.
        hasReturn = false;
        arrs = new boolean[]{false, false, false};


        long slotId1 = ValueParser.toLong(frequencyCap.getSlot());
        final KsScene scene = new KsScene.Builder(slotId1)
                .adNum(Math.max(adSlot.getAdCount(), 1))
                .height(adSlot.getHeight() > 0 ? adSlot.getHeight() : (int) UpdateUtil.getScreenHeight(activity))
                .build();

        final KsLoadManager mLoadManager = KsAdSDK.getLoadManager();

        // With no load manager the SDK is initialised for later calls, and this request goes on to
        // the next source without loading, or fails when there is none.
        if (mLoadManager == null) {
            AdStatus adStatus = new AdStatus();
            adStatus.setName(ActivityHelper.getKsAppId(activity.getApplicationContext()));
            AdLoadManager.initKs(activity.getApplicationContext(), adStatus);

            if (nextStep != null)
                nextStep.proceed();
            else
                AdLoadManager.notifyFailure("请求失败，请联系管理员", adSlot);
            returns.add(1);
            return;
        }

        mLoadManager.loadDrawAd(scene, new DrawLoadListener(this,returns,nextStep,adSlot,startDate,activity,adId,slotId,frequencyCap));
    }


    public final void report(Activity activity, String adId, int adType, String reqId, String message, String slotId, String stepId, String title) {
        RewardApi.uploadDataActions(activity, adId, adType, reqId, message, slotId, stepId, title);
    }

    /**
     * Times are measured from the load start, not from the previous step. For example, "1" after
     * 120 ms and then "7" after 350 ms give stepIds "1,7" and stepLog "1_120,7_350".
     */
    public final void addStep(String stepId, Date startDate) {

        long endTime = new Date().getTime();

        long step = (endTime - startDate.getTime());

        String ids = TextUtils.isEmpty(stepIds) ? stepId : stepIds + "," + stepId;

        stepIds = ids;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog + ",") + stepId + "_" + step;

    }
}
