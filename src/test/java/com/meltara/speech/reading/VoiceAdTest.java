/*
 * Runs a type-10 back-flow end to end. After Ads.init the voice SDK holds its config, and
 * handleBackflow with a position on sdkId 96 starts SpeechVoiceMallActivity, which the test builds
 * from the recorded intent. It then waits for the server's sdk 96 uploads and the page's completed
 * chain. Last, it checks that closing the page runs the nested type-3 back-flow once.
 */
package com.meltara.speech.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMallActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import ad.mediation.loader.util.ActivityHelper;
import app.position.PositionFactory;
import stubs.Ads;
import stubs.StubProcess;

/** The voice-reading ad through back-flow type 10, against the ad-server stand-in and the voice SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceAdTest {

    @ClassRule
    public static final StubProcess server = new StubProcess("adserver.AdServer");

    @Test
    public void backflowOpensTheVoicePageRewardsAndOnCloseRunsTheNextBackflow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("ok", Ads.init());
        waitFor(() -> SpeechVoiceSdk.config != null);
        assertEquals("voice-app", SpeechVoiceSdk.config.appId);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        String next = "{\"id\":\"bf-3\",\"type\":3,\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":2,\"positionId\":\"gdt-interstitial\","
                + "\"callbackPriority\":1,\"callbackSwitch\":true,\"limit\":-1}]}";
        String config = "{\"id\":\"bf-10\",\"type\":10,\"channelStatus\":true,\"positionSetList\":[{\"sdkId\":96,\"positionId\":\"voice-1\","
                + "\"callbackPriority\":1,\"callbackSwitch\":true,\"limit\":-1}],\"backflowSet\":" + next + "}";
        PositionFactory.handleBackflow(JSON.parseObject(config, Map.class), activity);

        // The page is started through the application, so its intent is read from the
        // application's shadow and the activity is then built by hand.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SpeechVoiceMallActivity.class.getName(), intent.getComponent().getClassName());
        SpeechVoiceMallActivity page = Robolectric.buildActivity(SpeechVoiceMallActivity.class, intent).setup().get();
        assertEquals("【示例商城】", page.adNameView.getText().toString());
        waitFor(() -> server.uploads(96).contains("[1,3]"));

        // The reading step counts down, then the reward step reports the reward.
        waitFor(() -> page.chain.state.complete && server.uploads(96).contains("[6]"));

        // Counting the sdk 2 uploads before the close lets the final wait skip older entries and
        // find only one made by the nested back-flow.
        int shown = server.uploads(2).size();
        page.closeButton.performClick();
        assertTrue(page.isFinishing());
        // The nested backflowSet, id "bf-3", must have run exactly once by the time the close
        // click returns.
        assertEquals(1, ActivityHelper.getBackflowCount(app, "bf-3"));
        waitFor(() -> server.uploads(2).stream().skip(shown).anyMatch("[1,3]"::equals));
    }
}
