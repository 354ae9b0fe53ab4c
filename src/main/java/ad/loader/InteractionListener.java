/*
 * Handles the click, show and render callbacks of each loaded express ad, reaching the slot's
 * render listener, the shared callback list and the DrawFeedLoader state through the LoadListener
 * that created it. A render failure either moves to the next source once, guarded by
 * nextStepCalled, or, with no next source, sends one onError; it then logs step 7 and reports the
 * trail. A render success attaches the view to the slot's container on the main thread when a
 * container is set, logs step 3 and reports the trail.
 */
package ad.loader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.ad.tag.LogTags;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.SdkType;

public class InteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final LoadListener loadListener;

    public InteractionListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onAdClicked");
        // Each callback appends one entry to the list that was passed into loadAd.
        loadListener.callbackList.add(1);
        // The click is forwarded only when the FrequencyCap callback switch is on, but it is still
        // counted and reported either way.
        if(loadListener.frequencyCap.getCallbackSwitch()){
            loadListener.adSlot.getExpressRenderListener().onAdClick();
        }
        // Only the first click reports step 5. The flag lives on the loader, so it covers every ad
        // that shares this LoadListener.
        if(!loadListener.drawFeedLoader.reportedFlags[2]){
            loadListener.drawFeedLoader.reportedFlags[2]=true;
            loadListener.drawFeedLoader.reportEvent(loadListener.activity,loadListener.codeId,SdkType.TYPE_CJS.getValue(),"5","",loadListener.orderNo,"",loadListener.adSlot.getUserKey());
        }
    }
    @Override
    public void onAdShow(View view, int type) {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onAdShow");
        loadListener.callbackList.add(1);
    }
    @Override
    public void onRenderFail(View view, String errMsg, int errCode) {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onRenderFail="+errCode+":"+errMsg);
        loadListener.callbackList.add(1);
        // The render listener hears onRenderFail on both branches, even when a next source is
        // about to be tried.
        loadListener.adSlot.getExpressRenderListener().onRenderFail();
        if(loadListener.nextStep!=null) {
            if (!loadListener.drawFeedLoader.nextStepCalled) {
                loadListener.drawFeedLoader.nextStepCalled = true;
                loadListener.nextStep.proceed();//执行下个源
            }
        }else{
            if(!loadListener.drawFeedLoader.reportedFlags[0]){
                loadListener.drawFeedLoader.reportedFlags[0]=true;
                loadListener.adSlot.getExpressRenderListener().onError(errCode+":"+errMsg);
            }
        }
        loadListener.drawFeedLoader.addStep("7",loadListener.date);
        loadListener.drawFeedLoader.reportEvent(loadListener.activity,loadListener.codeId,SdkType.TYPE_CJS.getValue(),loadListener.drawFeedLoader.stepCodes,errCode+":"+errMsg,loadListener.orderNo,loadListener.drawFeedLoader.stepLog,loadListener.adSlot.getUserKey());
    }
    @Override
    public void onRenderSuccess(View view, float width, float height) {//广告渲染成功，可以开始展示了
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onRenderSuccess="+"width"+width+","+"height"+height);
        loadListener.callbackList.add(1);
        if(loadListener.adSlot.getAdContainer()!=null){
            // The shared handler is created on first use on the main looper, so the container is
            // changed on the main thread whatever thread this callback runs on.
            if(QbManager.mainHandler==null){
                QbManager.mainHandler = new Handler(Looper.getMainLooper());
            }
            QbManager.mainHandler.post(new ViewAttacher(InteractionListener.this,view));
        }
        // This runs straight away and can come before the posted attach has run.
        loadListener.adSlot.getExpressRenderListener().onAdRendered(view);
        if(loadListener.frequencyCap.getCallbackSwitch()){
            loadListener.adSlot.getExpressRenderListener().onRenderSuccess();
        }
        loadListener.drawFeedLoader.addStep("3",loadListener.date);
        loadListener.drawFeedLoader.reportEvent(loadListener.activity,loadListener.codeId,SdkType.TYPE_CJS.getValue(),loadListener.drawFeedLoader.stepCodes,"",loadListener.orderNo,loadListener.drawFeedLoader.stepLog,loadListener.adSlot.getUserKey());
    }
}
