// Stand-in for the voice-reading ad SDK: keeps the config; its manager loads voice ads and opens the ad page with a sample ad.
package com.meltara.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.ReadingTips;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMallActivity;

import java.util.Arrays;

public class SpeechVoiceSdk {
    public static VoiceConfig config;
    private static final SpeechVoiceSdk MANAGER = new SpeechVoiceSdk();
    private VoiceAdListener voiceAdListener;

    public static void init(Context context, VoiceConfig config) {
        SpeechVoiceSdk.config = config;
    }

    public static SpeechVoiceSdk getAdManger() {
        return MANAGER;
    }

    /**
     * Makes no network request and leaves the activity unused: any non-empty resource id succeeds
     * with fixed values.
     */
    public void loadVoiceAd(Activity activity, AdSlot slot, VoiceAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.resourceId)) listener.onAdLoadError(-1, "empty resource id");
            else listener.onAdLoadSuccess(0f, 1, 1);
        });
    }

    /** Keeps the listener, which the page reports to, and opens the page with a sample ad. */
    public void showVoiceAd(Activity activity, VoiceAdListener listener) {
        voiceAdListener = listener;
        // The page always gets the built-in sample ad below, not one from the SDK's server.
        activity.startActivity(new Intent(activity, SpeechVoiceMallActivity.class).putExtra("data", sampleAd()));
    }

    public VoiceAdListener getVoiceAdListener() {
        return voiceAdListener;
    }

    private static SingleAdDetailResult sampleAd() {
        SingleAdDetailResult ad = new SingleAdDetailResult();
        ad.adId = "sample-1";
        ad.logId = "log-1";
        ad.packageName = "com.example.sample";
        ad.adName = "示例商城";
        ad.adNameSuffix = "读广告语领奖励";
        ad.adContent = "示例商城，好物不贵";
        ad.readingTips = new ReadingTips("读完广告语即可领取", "奖励");
        ad.showClose = true;
        SingleAdDetailResult.AdvertGoods goods = new SingleAdDetailResult.AdvertGoods();
        goods.goodsName = "示例商品";
        goods.tip = "读完即送";
        goods.rewardTip = "金币 x1";
        goods.rewardList = Arrays.asList("金币 x1");
        ad.advertGoods = goods;
        return ad;
    }
}
