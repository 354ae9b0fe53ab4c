package stubs;

import static stubs.StubProcess.waitFor;

import com.mirinor.mob.QbManager;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.config.AdConfig;

/** What ad tests do with the ad-server stand-in. */
public class Ads {

    /** Inits the ad SDK with the app id the server knows, as App does; "ok" or "error <message>". */
    public static String init() throws InterruptedException {
        List<String> result = new CopyOnWriteArrayList<>();
        QbManager.initSdk(RuntimeEnvironment.getApplication(), new AdConfig.Builder().setSlotId("YOUR_AD_APP_ID").build(), new QbManager.InitCallback() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onError(String s) {
                result.add("error " + s);
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }
}
