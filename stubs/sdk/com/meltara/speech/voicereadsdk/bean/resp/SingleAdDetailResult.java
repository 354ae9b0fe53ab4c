// Stand-in for the voice-reading ad SDK: one voice ad, handed to the ad page as a Parcelable (parcelled as JSON).
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.meltara.speech.voicereadsdk.bean.ReadingTips;

import java.util.List;

public class SingleAdDetailResult implements Parcelable {
    public AdvertGoods advertGoods;
    public String packageName, adId, adName, adNameSuffix, adContent, iconUrl, logId, audio;
    public ReadingTips readingTips;
    public boolean showClose;
    public int delaySecondClose;

    public static class AdvertGoods {
        public String videoPath, goodPic, goodsName, tip, rewardTip;
        public List<String> rewardList;

        public String getVideoPath() { return videoPath; }
        public String getGoodPic() { return goodPic; }
        public String getGoodsName() { return goodsName; }
        public String getTip() { return tip; }
        public String getRewardTip() { return rewardTip; }
        public List<String> getRewardList() { return rewardList; }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<SingleAdDetailResult> CREATOR = new Creator<SingleAdDetailResult>() {
        @Override
        public SingleAdDetailResult createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SingleAdDetailResult.class);
        }

        @Override
        public SingleAdDetailResult[] newArray(int size) {
            return new SingleAdDetailResult[size];
        }
    };
}
