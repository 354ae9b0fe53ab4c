package ad.mediation.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.mirinor.qb_lib.enums.AdType;
import com.mirinor.qb_lib.enums.SdkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.mediation.loader.util.ActivityHelper;
import app.ad.FrequencyCap;
import app.position.PositionFactory;

/** The rules the ad mediation rests on, without a server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private FrequencyCap cap(String record) {
        FrequencyCap cap = new FrequencyCap();
        cap.setSdkId(2);
        cap.setType(AdType.TYPE_splash);
        cap.setRecord(record);
        return cap;
    }

    @Test
    public void frequencyCapSpendsItsQuotaAndResetsAfterThePeriod() {
        long now = System.currentTimeMillis();
        FrequencyCap cap = cap("0_-1");
        cap.updateRecord(activity, 2, 60_000L, false);
        assertTrue(cap.getRecord().endsWith("_2"));
        cap.updateRecord(activity, 1, 0L, true);
        cap.updateRecord(activity, 1, 0L, true);
        cap.updateRecord(activity, 1, 0L, true);
        assertTrue(cap.getRecord().endsWith("_0"));
        assertEquals(cap.getRecord(), ActivityHelper.getSavedRecord(2, AdType.TYPE_splash.getValue(), activity));

        FrequencyCap fresh = cap(now + "_0");
        fresh.updateRecord(activity, 3, 60_000L, false);
        assertEquals(now + "_0", fresh.getRecord());

        FrequencyCap expired = cap((now - 120_000L) + "_0");
        expired.updateRecord(activity, 3, 60_000L, false);
        assertTrue(expired.getRecord().endsWith("_3"));

        FrequencyCap unlimited = cap(now + "_0");
        unlimited.updateRecord(activity, -1, 60_000L, false);
        assertEquals("0_-1", unlimited.getRecord());
    }

    private static Map<String, Object> positions(int sdkCallType) {
        return JSON.parseObject("{\"sdkCallType\":" + sdkCallType + ",\"positionSetList\":["
                + "{\"sdkId\":5,\"positionId\":\"k\",\"callbackPriority\":5,\"limit\":-1},"
                + "{\"sdkId\":2,\"positionId\":\"g\",\"callbackPriority\":2,\"limit\":-1},"
                + "{\"sdkId\":1,\"positionId\":\"c\",\"callbackPriority\":9,\"limit\":-1},{}]}", Map.class);
    }

    private List<Integer> order(AdType type, int sdkCallType) {
        List<FrequencyCap> list = new ArrayList<>();
        AdLoadManager.buildPriorityList(type, activity, positions(sdkCallType), list);
        List<Integer> ids = new ArrayList<>();
        for (FrequencyCap cap : list) ids.add(cap.getSdkId());
        return ids;
    }

    @Test
    public void priorityListSortsByCallbackPriorityAndRotates() {
        assertEquals(List.of(1, 5, 2), order(AdType.TYPE_splash, 1));
        assertEquals(List.of(1, 5, 2), order(AdType.TYPE_rewardVideo, 2));
        assertEquals(List.of(5, 1, 2), order(AdType.TYPE_rewardVideo, 2));
        assertEquals(List.of(2, 1, 5), order(AdType.TYPE_rewardVideo, 2));
    }

    @Test
    public void positionFactoryPicksTheLoaderOfNetworkAndFormat() {
        assertTrue(PositionFactory.createPosition(activity, SdkType.TYPE_GDT, AdType.TYPE_interaction) instanceof ad.feed.draw.InterstitialAd);
        assertTrue(PositionFactory.createPosition(activity, SdkType.TYPE_GDT2, AdType.TYPE_banner) instanceof ad.feed.draw.BannerAdLoader);
        assertTrue(PositionFactory.createPosition(activity, SdkType.TYPE_KS, AdType.TYPE_splash) instanceof ad.reward.SplashAdLoader);
        assertTrue(PositionFactory.createPosition(activity, SdkType.TYPE_KS, AdType.TYPE_Feed) instanceof ad.reward.FeedAdLoader);
        assertTrue(PositionFactory.createPosition(activity, SdkType.TYPE_CJS, AdType.TYPE_drawFeed) instanceof ad.loader.DrawFeedLoader);
        assertTrue(PositionFactory.createPosition(activity, SdkType.TYPE_GDT, AdType.TYPE_rewardVideo) instanceof app.ad.voice.ActivityAdListener);
        assertNull(PositionFactory.createPosition(activity, SdkType.TYPE_KS, AdType.TYPE_banner));
        assertNull(PositionFactory.createPosition(activity, SdkType.TYPE_SigMob, AdType.TYPE_Feed));
        assertNull(PositionFactory.createPosition(activity, null, AdType.TYPE_splash));
    }

    @Test
    public void storedListsMatchWholeEntriesAndRecordsDefaultToUnlimited() {
        assertEquals("0_-1", ActivityHelper.getSavedRecord(4, AdType.TYPE_Feed.getValue(), activity));
        assertTrue(!ActivityHelper.getNotLs(activity).contains(",com.lt.app,"));
        ActivityHelper.saveNotLs(activity, "com.lt.app,com.other");
        assertTrue(ActivityHelper.getNotLs(activity).contains(",com.lt.app,"));
        assertTrue(ActivityHelper.getNotLs(activity).contains(",com.other,"));
        assertTrue(!ActivityHelper.getNotLs(activity).contains(",com.lt,"));
    }
}
