/*
 * Tests the two web screens under Robolectric, with ScriptLog replacing WebView's shadow so that
 * every evaluated script is kept. The class rule starts one ad-server process that both tests
 * share. The reward test needs a set order of steps. It first initialises the SDK against that
 * server, then builds the H5 page, calls its "jriad" bridge object directly, and waits until the
 * activity's loading flag clears. It then compares the callback scripts in order and waits for the
 * server to print the reward upload.
 */
package com.mirinor.mob.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lt.app.R;
import com.mirinor.mob.QbWebViewActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Ads;
import stubs.StubProcess;

/** The ad SDK's two web screens: the privacy page, and the README's H5 page with its JS reward bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WebScreensTest.ScriptLog.class)
public class WebScreensTest {

    /** Keeps every script a WebView is asked to evaluate; Robolectric's shadow keeps only the last. */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * The list is static, so it outlives each WebView and each test. The reward test clears it
         * just before calling the bridge, so only that call's callbacks are compared.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Delegating keeps ShadowWebView's own record of the last script and callback working
            // as before.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * As a class rule, the process starts once before the first test, after its "ready" line is
     * printed, and stops after the last test.
     */
    @ClassRule
    public static final StubProcess server = new StubProcess("adserver.AdServer");

    @Test
    public void privacyPageLoadsItsUrl() {
        QbWebViewActivity activity = Robolectric.buildActivity(QbWebViewActivity.class).setup().get();
        assertEquals("https://www.privacy-page.example/PrivacyLink", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void pagesRewardVideoCallRunsTheAdAndCallsThePageBack() throws Exception {
        // Ads.init pumps the main looper until the SDK's callback fires, so "ok" means the SDK
        // took the app id "YOUR_AD_APP_ID".
        assertEquals("ok", Ads.init());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // As the README starts it; a caller's manifest gives it an AppCompat theme, here the test does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class).putExtra("userId", "player-1");
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class, intent);
        // The theme must be set on the unstarted activity before setup() runs onCreate, because
        // AppCompat rejects a non-AppCompat theme when the layout is built.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        ExampleGameActivity activity = controller.setup().get();
        // The appUserId in the URL comes from the "userId" extra, through getAppUserId.
        assertEquals("https://games.example/games/launch/?appSecret=YOUR_APP_SECRET&appId=YOUR_APP_ID&channelId=32"
                + "&appUserId=player-1&gameAppId=YOUR_GAME_APP_ID", shadowOf(activity.webView).getLastLoadedUrl());

        // The page calls jriad.showRewardVideoAd(...), as its JavaScript would.
        ScriptLog.scripts.clear();
        ((BaseWebActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("jriad")).showRewardVideoAd("{\"placeId\":1}");
        // The ad flow finishes asynchronously. waitFor keeps running the main looper until the
        // activity's loading flag goes false.
        waitFor(() -> !activity.loading);
        // The order expected is load result, start of showing, then show result. Status 0 and
        // errorCode 0 are expected in both results, and the page's placeId is echoed in each.
        assertEquals(List.of(
                "javascript:loadRewardVideoAdCallBack({\"placeId\":1,\"status\":0,\"errorCode\":0})",
                "javascript:onRewardVideoStartShowCallBack({\"placeId\":1})",
                "javascript:showRewardVideoAdCallBack({\"placeId\":1,\"status\":0,\"errorCode\":0})"), ScriptLog.scripts);
        // The reward upload reaches the server on its own schedule, so the test polls the server's
        // "reward" lines until one carries the intent's user id as "userKey".
        waitFor(() -> server.linesOf("reward").stream().anyMatch(line -> line.contains("\"userKey\":\"player-1\"")));
    }
}
