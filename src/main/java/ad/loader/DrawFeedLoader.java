/*
 * Requests draw-style express feed ads from TTAdSdk for one position and keeps a step-code trail,
 * with elapsed milliseconds, that the listener classes report through RewardApi. loadAd builds the
 * SDK slot from the FrequencyCap and the app AdSlot, then passes a LoadListener that points back
 * to this loader. That listener, and the InteractionListener and VideoListener it creates, read
 * and write nextStepCalled, reportedFlags, stepCodes and stepLog. All callbacks of a load
 * therefore share one loader's fields.
 */
package ad.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import app.ad.FrequencyCap;
import app.net2.RewardApi;
import app.position.PositionLoader;
import app.ui.support.UpdateUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DrawFeedLoader implements PositionLoader {
    public String stepLog;
    public String stepCodes;
    /**
     * These are once-only guards set by the listeners: index 0 lets onError reach the render
     * listener at most once, and index 2 limits the click report to one.
     */
    public boolean[] reportedFlags=new boolean[]{
            false,//7 错误，只执行一次回调
            false,
            false,//5 点击，只上报一次
    };
    public boolean nextStepCalled=false;

    @Override
    public void loadAd(String time, String orderNo, String codeId, final Activity activity, FrequencyCap frequencyCap, final app.ad.AdSlot adSlot, AdLoadManager.NextStep nextStep, final List<Integer> callbackList, final Map<String, Object> backflowSet) {
        // With an empty code-position ID the SDK cannot be asked, so the request falls through to
        // the next source or, when there is none, fails through AdLoadManager.
        if(frequencyCap.getSlot().isEmpty()){
            Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"该类型代码位ID没有申请，请联系管理员");
            callbackList.add(1);
            if(nextStep!=null){
                nextStep.proceed();//执行下个源
            }else{
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            }
            return;
        }
        final Date date=new Date();
        // This is reset on each load so that the listeners of this request can hand off to
        // nextStep once.
        nextStepCalled=false;
        // A slot height of zero or less means the full screen height is used, while the width is
        // always the screen width.
        float expressViewHeight=adSlot.getHeight()>0?adSlot.getHeight(): UpdateUtil.getScreenHeight(activity);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(frequencyCap.getSlot())
                .setSupportDeepLink(true)
                .setIsAutoPlay(true)
                .setExpressViewAcceptedSize(UpdateUtil.getScreenWidth(activity),expressViewHeight)
                .setAdCount(Math.max(adSlot.getAdCount(),1))
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext())?0:1)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        mTTAdNative.loadExpressDrawFeedAd(slot, new LoadListener(this,callbackList,nextStep,adSlot,date,activity,codeId,orderNo,frequencyCap));
    }

    public final void reportEvent(Activity activity,String codeId,int sdkId,String steps,String error,String orderNo,String stepLog,String userKey){
        RewardApi.uploadDataActions(activity,codeId,sdkId,steps,error,orderNo,stepLog,userKey);
    }

    //记录步骤码，并附带距加载开始的毫秒数
    public final void addStep(String step, Date date) {
        long time = new Date().getTime() - date.getTime();
        // With empty fields and 120 ms elapsed, addStep("1") gives codes "1" and log "1_120". A
        // later "7" at 300 ms makes "1,7" and "1_120,7_300".
        stepCodes = TextUtils.isEmpty(stepCodes) ? step : stepCodes+","+step;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog+",")+step+"_"+time;
    }
}
