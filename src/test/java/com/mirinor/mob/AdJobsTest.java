/*
 * Exercises the ad mediation layer under Robolectric through its public entry points: splash and
 * reward video through QbManager, back-flows through PositionFactory.handleBackflow, and banner,
 * feed, native and draw formats through AdLoadManager. Before each test Ads.init runs, and a fresh
 * activity gets an empty FrameLayout container for ad views. Listener callbacks are written into
 * the shared events list, by hand-written adapters or by recorder proxies. Tests poll that list
 * with waitFor and also check the server's per-sdk upload lists and its reward log. TTAdSdk and
 * GDTAdSdk are put into an unstarted state inside try blocks and restored in finally.
 */
package com.mirinor.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.mirinor.qb_lib.enums.AdType;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.feed.draw.BannerAdLoader;
import ad.mediation.loader.AdLoadManager;
import ad.mediation.loader.util.ActivityHelper;
import ad.reward.SplashAdLoader;
import ad.reward.SplashLoadListener;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.ad.config.ContainerConfig;
import app.ad.config.SlotConfig;
import app.ad.voice.ActivityAdListener;
import app.position.PositionFactory;
import stubs.Ads;
import stubs.StubProcess;

/** Each ad job from its public call, against the ad-server and ad-network stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdJobsTest {

    @ClassRule
    public static final StubProcess server = new StubProcess("adserver.AdServer");
    /**
     * JUnit makes a new instance per test, so each test starts empty. The list is copy-on-write
     * because callbacks may be added from other threads while waitFor reads it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    Activity activity;
    FrameLayout container;

    /**
     * Ads.init must answer "ok" before any ad call. The container is the activity's content view,
     * so views added to it are attached to a window.
     */
    @Before
    public void initSdk() throws Exception {
        assertEquals("ok", Ads.init());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** A listener of the given interface that writes down each call's name. */
    <T> T recorder(Class<T> type) {
        // Every method the proxy handles records its name and returns null. That suits only
        // methods returning void or an object, because a primitive return type would throw
        // NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        }));
    }

    void loadSplash(String positionId) {
        QbManager.loadSplash(new ContainerConfig.Builder().setPositionId(positionId).setUserId("").setExtraData("")
                .setContainer(container).setDisplayMode(1).setAutoClose(false).build(), activity, new QbManager.SplashAdapter() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onError(String msg) {
                // Each error is recorded with its message, so a test can match the exact text, as
                // the timeout test does.
                events.add("error " + msg);
            }
        });
    }

    @Test
    public void initSavesEachNetworksAppId() {
        Application app = RuntimeEnvironment.getApplication();
        // Init stores each network's app id on the application. The getSigmobAppId value joins two
        // parts with an underscore.
        assertEquals("555", ActivityHelper.getKsAppId(app));
        assertEquals("gdt-app", ActivityHelper.getGdtAppId(app));
        assertEquals("csj-app", ActivityHelper.getCsjAppId(app));
        assertEquals("sigmob-app_sigmob-key", ActivityHelper.getSigmobAppId(app));
    }

    @Test
    public void splashShowsInTheContainerAndEndsOnEachNetwork() throws Exception {
        // Positions splash-1 to splash-6 each go to one sdk id. Each network must add its view,
        // report exactly show then dismiss, and upload "[1,3]" for that sdk id; a child count of
        // exactly 1 also means the previous round's view was removed.
        for (int sdkId = 1; sdkId <= 6; sdkId++) {
            events.clear();
            loadSplash("splash-" + sdkId);
            waitFor(() -> container.getChildCount() == 1 && events.contains("show"));
            waitFor(() -> events.contains("dismiss"));
            assertEquals("network " + sdkId, List.of("show", "dismiss"), events);
            int id = sdkId;
            waitFor(() -> server.uploads(id).contains("[1,3]"));
        }
    }

    @Test
    public void splashFallsBackWhenTheFirstNetworkFails() throws Exception {
        // The first network of splash-fallback fails, and sdk 2 must then show with the listener
        // seeing no error.
        loadSplash("splash-fallback");
        waitFor(() -> events.contains("dismiss"));
        assertEquals(List.of("show", "dismiss"), events);
        waitFor(() -> server.uploads(2).contains("[1,3]"));
    }

    @Test
    public void splashFallsBackOrTimesOutOnceWhenANetworkDoesNotAnswer() throws Exception {
        // The CSJ SDK has not started yet, so it holds the request and never answers in time.
        TTAdSdk.initialised = false;
        try {
            loadSplash("splash-timeout");
            waitFor(() -> events.contains("dismiss"));
            assertEquals(List.of("show", "dismiss"), events);
            waitFor(() -> server.uploads(1).contains("[7]") && server.uploads(2).contains("[1,3]"));

            // With no network left, the 5-second timeout is told once: the 12-second one stays quiet.
            events.clear();
            loadSplash("splash-1");
            waitFor(() -> !events.isEmpty());
            // Idling 13 seconds of looper time runs both the 5- and 12-second timers, so a second
            // error would be recorded if the longer one reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
            assertEquals(List.of("error 请求超时，5秒内上游无响应"), events);
        } finally {
            // Re-initialising with the saved config leaves TTAdSdk started for later tests, even
            // when an assertion failed.
            TTAdSdk.init(activity, TTAdSdk.config, null);
        }
    }

    @Test
    public void unknownPositionEndsInTheListenersError() throws Exception {
        loadSplash("no-such-position");
        waitFor(() -> !events.isEmpty());
        // Only the first event is checked, and only that it is an error. On failure the assertion
        // message shows the text.
        assertTrue(events.get(0), events.get(0).startsWith("error "));
    }

    /**
     * Records each callback and keeps the loaded ad, so a test can show it later with
     * QbManager.showAd.
     */
    class Reward extends QbManager.RewardVideoAdapter {
        ActivityAdListener ad;

        @Override
        public void onAdLoaded(ActivityAdListener ad) {
            this.ad = ad;
            events.add("loaded");
        }

        @Override
        public void onError(String msg) {
            events.add("error " + msg);
        }

        @Override
        public void onRewardVerify() {
            events.add("reward");
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    }

    void loadReward(boolean closeable, Reward listener) {
        // Only closeable varies. With true the video runs through to close on its own; with false
        // it waits for showAd.
        QbManager.loadRewardVideo(new SlotConfig.Builder().setAppId("YOUR_AD_APP_ID").setUserId("").setExtraData("")
                .setRewardName("user-1").setPositionId("task").setCloseable(closeable)
                .setOrientation(QbManager.Orientation.VIDEO_VERTICAL).build(), activity, listener);
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndCloses() throws Exception {
        loadReward(true, new Reward());
        waitFor(() -> events.contains("close"));
        assertEquals(List.of("loaded", "reward", "close"), events);
        // The reward log line must carry the reward name set in loadReward as userKey.
        waitFor(() -> server.uploads(2).contains("[6]") && server.linesOf("reward").stream().anyMatch(line -> line.contains("\"userKey\":\"user-1\"")));
        // The close hands the position's back-flow (an interstitial) on.
        assertEquals(1, ActivityHelper.getBackflowCount(activity, "task-backflow"));
    }

    @Test
    public void showAdShowsALoadedRewardVideoOnDemand() throws Exception {
        Reward listener = new Reward();
        loadReward(false, listener);
        waitFor(() -> listener.ad != null);
        // Five seconds of looper time pass with only "loaded" recorded, so a non-closeable load
        // does not show by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("loaded"), events);
        QbManager.showAd(activity, listener.ad);
        waitFor(() -> events.contains("close"));
        assertEquals(List.of("loaded", "reward", "close"), events);
    }

    /**
     * Builds a one-position back-flow map. backflow(3, 2, "gdt-interstitial") gives id "bf-3",
     * type 3 and sdkId 2.
     */
    static Map<String, Object> backflow(int type, int sdkId, String slot) {
        return JSON.parseObject("{\"id\":\"bf-" + type + "\",\"type\":" + type + ",\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":"
                + sdkId + ",\"positionId\":\"" + slot + "\",\"callbackPriority\":1,\"callbackSwitch\":true,\"limit\":-1}]}", Map.class);
    }

    @Test
    public void backflowShowsAnInterstitialOrARewardVideo() throws Exception {
        int before = server.uploads(2).size();
        PositionFactory.handleBackflow(backflow(3, 2, "gdt-interstitial"), activity);
        waitFor(() -> server.uploads(2).stream().skip(before).anyMatch("[1,3]"::equals));
        int rewards = server.linesOf("reward").size();
        // Type 6 on sdk 5 is checked by a new line in the reward log.
        PositionFactory.handleBackflow(backflow(6, 5, "5003"), activity);
        waitFor(() -> server.linesOf("reward").size() > rewards);
    }

    /** Loads one format through the public priority list and loadAtIndex, as a caller of the SDK would. */
    void loadFormat(AdType type, int sdkId, String slot, AdSlot adSlot) {
        // buildPriorityList turns the map's positions into frequency caps in list, and
        // loadAtIndex(0) starts loading from the first cap. An empty checks list is set on the
        // slot first.
        Map<String, Object> positions = backflow(0, sdkId, slot);
        List<FrequencyCap> list = new ArrayList<>();
        AdLoadManager.buildPriorityList(type, activity, positions, list);
        adSlot.setAdContainer(container);
        adSlot.setChecks(new ArrayList<>());
        AdLoadManager.loadAtIndex(0, list, "0", "order-1", "code-" + type, activity, adSlot, positions);
    }

    @Test
    public void bannerFeedNativeAndDrawFeedLoad() throws Exception {
        AdSlot banner = new AdSlot();
        banner.setInterstitialListener(recorder(QbManager.InterstitialListener.class));
        loadFormat(AdType.TYPE_banner, 2, "gdt-banner", banner);
        waitFor(() -> container.getChildCount() == 1 && events.contains("onAdShow"));

        events.clear();
        AdSlot feed = new AdSlot();
        feed.setExpressAdListener(recorder(QbManager.ExpressAdListener.class));
        loadFormat(AdType.TYPE_Feed, 5, "5004", feed);
        waitFor(() -> events.contains("onAdRendered") && events.contains("onAdShow"));

        events.clear();
        AdSlot nativeAd = new AdSlot();
        nativeAd.setNativeAdListener(recorder(QbManager.NativeAdListener.class));
        loadFormat(AdType.TYPE_native, 2, "gdt-native", nativeAd);
        waitFor(() -> events.contains("onNativeAdLoaded"));

        events.clear();
        AdSlot draw = new AdSlot();
        draw.setExpressRenderListener(recorder(QbManager.ExpressRenderListener.class));
        loadFormat(AdType.TYPE_drawFeed, 1, "csj-draw", draw);
        waitFor(() -> events.contains("onAdRendered") && events.contains("onRenderSuccess"));

        events.clear();
        // Uploads made before this point are skipped, so only the sdk 2 draw's own show counts.
        int shown = server.uploads(2).size();
        AdSlot gdtDraw = new AdSlot();
        gdtDraw.setExpressRenderListener(recorder(QbManager.ExpressRenderListener.class));
        loadFormat(AdType.TYPE_drawFeed, 2, "gdt-draw", gdtDraw);
        waitFor(() -> events.contains("onAdRendered") && server.uploads(2).stream().skip(shown).anyMatch("[1,3]"::equals));
    }

    @Test
    public void theLastSourceTellsEachFailureToTheSlot() throws Exception {
        AdSlot feed = new AdSlot();
        feed.setExpressAdListener(recorder(QbManager.ExpressAdListener.class));
        // An empty slot id makes the only source fail, and the listener must hear onError.
        loadFormat(AdType.TYPE_Feed, 5, "", feed);
        waitFor(() -> events.contains("onError"));

        // The Kuaishou SDK has no load manager yet: it is started, and this load fails.
        events.clear();
        // The static field is reached by reflection, and a null target is what field access on a
        // static takes.
        Field manager = KsAdSDK.class.getDeclaredField("loadManager");
        manager.setAccessible(true);
        manager.set(null, null);
        loadFormat(AdType.TYPE_Feed, 5, "5004", feed);
        waitFor(() -> events.contains("onError"));

        // Before the GDT SDK starts, each native load and each load of one banner loader fails, and each is told.
        events.clear();
        String gdtAppId = GDTAdSdk.appId;
        // The saved appId is restored in finally, so later tests find GDTAdSdk configured even
        // after a failed assertion.
        GDTAdSdk.appId = null;
        try {
            AdSlot nativeAd = new AdSlot();
            nativeAd.setNativeAdListener(recorder(QbManager.NativeAdListener.class));
            loadFormat(AdType.TYPE_native, 2, "gdt-native", nativeAd);
            loadFormat(AdType.TYPE_native, 2, "gdt-native", nativeAd);
            // Two loads of the same slot must each report once, so a size of 2 means no load was
            // dropped or told twice.
            waitFor(() -> events.size() == 2);

            AdSlot banner = new AdSlot();
            banner.setInterstitialListener(recorder(QbManager.InterstitialListener.class));
            banner.setAdContainer(container);
            List<FrequencyCap> caps = new ArrayList<>();
            AdLoadManager.buildPriorityList(AdType.TYPE_banner, activity, backflow(0, 2, "gdt-banner"), caps);
            // One BannerAdLoader for sdk 2 is called directly twice with the first cap, and each
            // call must add exactly one onError.
            BannerAdLoader loader = new BannerAdLoader(2);
            loader.loadAd("0", "order-1", "code-banner", activity, caps.get(0), banner, null, new ArrayList<>(), null);
            waitFor(() -> events.size() == 3);
            loader.loadAd("0", "order-1", "code-banner", activity, caps.get(0), banner, null, new ArrayList<>(), null);
            waitFor(() -> events.size() == 4);
            assertEquals(List.of("onError", "onError", "onError", "onError"), events);
        } finally {
            GDTAdSdk.appId = gdtAppId;
        }

        // A Kuaishou splash load that hands no ad is a failure.
        events.clear();
        AdSlot splash = new AdSlot();
        splash.setSplashListener(recorder(QbManager.SplashListener.class));
        // The load listener is built directly and handed a null ad. That must reach the slot's
        // SplashListener as one onError right away, with no wait.
        new SplashLoadListener(new SplashAdLoader(), new ArrayList<>(), null, splash, new ArrayList<>(), new Date(), activity, "0", "order-1",
                new FrequencyCap(), null).onSplashScreenAdLoad(null);
        assertEquals(List.of("onError"), events);
    }
}
