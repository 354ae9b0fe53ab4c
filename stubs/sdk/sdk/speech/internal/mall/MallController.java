// Stand-in for the voice-reading ad SDK: the goods part of the ad page; holds the page, its observer and the ad until released.
package sdk.speech.internal.mall;

import android.app.Activity;

import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

public class MallController {
    public Activity activity;
    public MallObserver observer;
    public SingleAdDetailResult adDetail;

    public void release() {
        if (observer != null) observer.unregister();
        activity = null;
        observer = null;
        adDetail = null;
    }
}
