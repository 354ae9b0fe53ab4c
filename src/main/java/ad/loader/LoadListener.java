/*
 * Receives the result of one loadExpressDrawFeedAd request and holds the context that the per-ad
 * listeners read back through its public fields. On an error or an empty ad list it either moves
 * to the next source once or, with no next source, sends one onError to the slot's render
 * listener, then records the step trail and reports it. On success it logs step 1 and gives each
 * returned ad a VideoListener and an InteractionListener before calling render.
 */
package ad.loader;

import android.app.Activity;
import android.util.Log;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.position.PositionFactory;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.Date;
import java.util.List;

public class LoadListener implements TTAdNative.NativeExpressAdListener {
    /**
     * This raw List is shared with the caller of loadAd, and the callbacks only append to it.
     */
    public final List callbackList;
    public final AdLoadManager.NextStep nextStep;
    public final AdSlot adSlot;
    /**
     * This is the load start time, and addStep measures elapsed milliseconds from it.
     */
    public final Date date;
    public final DrawFeedLoader drawFeedLoader;
    public final Activity activity;
    public final String codeId;
    public final String orderNo;
    public final FrequencyCap frequencyCap;

    public LoadListener(DrawFeedLoader drawFeedLoader, List callbackList, AdLoadManager.NextStep nextStep, AdSlot adSlot, Date date, Activity activity, String codeId, String orderNo, FrequencyCap frequencyCap) {
        this.drawFeedLoader = drawFeedLoader;
        this.callbackList = callbackList;
        this.nextStep = nextStep;
        this.adSlot = adSlot;
        this.date = date;
        this.activity = activity;
        this.codeId = codeId;
        this.orderNo = orderNo;
        this.frequencyCap = frequencyCap;
    }

    @Override
    public void onError(int code, String message) {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onError="+code+":"+message);
        callbackList.add(1);
        if(nextStep!=null){
            if(!drawFeedLoader.nextStepCalled){
                drawFeedLoader.nextStepCalled=true;
                nextStep.proceed();//执行下个源
            }
        }else{
            // With no next source, the express-render listener gets onError once. Setting the flag here
            // makes the check below skip, so this path logs "1,7" where the other path logs only
            // "7".
            if(!drawFeedLoader.reportedFlags[0]){
                drawFeedLoader.reportedFlags[0]=true;
                adSlot.getExpressRenderListener().onError(code+":"+message);
                drawFeedLoader.addStep("1,7",date);
            }
        }
        // Step "7" is added only when a next source exists and flag 0 is still unset. If any
        // callback set flag 0 earlier, this error adds no step.
        if(!drawFeedLoader.reportedFlags[0]){
            drawFeedLoader.addStep("7",date);
        }
        drawFeedLoader.reportEvent(activity,codeId,SdkType.TYPE_CJS.getValue(),drawFeedLoader.stepCodes,code+":"+message,orderNo,drawFeedLoader.stepLog,adSlot.getUserKey());
        // PositionFactory.reinitNetwork gets the SDK error code only after the report has been
        // sent.
        PositionFactory.reinitNetwork(activity,code);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onNativeExpressAdLoad");
        callbackList.add(1);
        // Step 1 is logged before the empty check, so an empty result reports the codes "1,7".
        drawFeedLoader.addStep("1",date);
        if (ads == null || ads.isEmpty()) {
            if(nextStep!=null){
                if(!drawFeedLoader.nextStepCalled){
                    drawFeedLoader.nextStepCalled=true;
                    nextStep.proceed();//执行下个源
                }
            }else{
                if(!drawFeedLoader.reportedFlags[0]){
                    drawFeedLoader.reportedFlags[0]=true;
                    adSlot.getExpressRenderListener().onError("加载失败:内容为空");
                }
            }
            // Unlike in onError, step 7 is added here whatever the flags say.
            drawFeedLoader.addStep("7",date);
            drawFeedLoader.reportEvent(activity,codeId,SdkType.TYPE_CJS.getValue(),drawFeedLoader.stepCodes,"加载失败:内容为空",orderNo,drawFeedLoader.stepLog,adSlot.getUserKey());
            return;
        }
        //绑定广告回调 便于获取广告的各种回调事件
        for (final TTNativeExpressAd ad : ads) {
            ad.setVideoAdListener(new VideoListener(LoadListener.this));
            ad.setCanInterruptVideoPlay(true);
            // Render results come back through this listener, which is why it is set before
            // render() is called.
            ad.setExpressInteractionListener(new InteractionListener(LoadListener.this));
            ad.render();
        }
    }
}
