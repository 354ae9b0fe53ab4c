/*
 * Drives ConfigManager, UserManager, OssUploader and App's response interceptor against a shop
 * server that runs in its own process for the whole class. Each test then checks both what the app
 * kept in Hawk and which request lines the server logged. Callbacks arrive on other threads, so
 * each test collects results into one shared list and polls it with waitFor before asserting.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.StubProcess.waitFor;

import com.lt.app.data.Constants;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.res.Config;
import com.lt.app.data.res.UserInfo;
import com.orhanobut.hawk.Hawk;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.util.concurrent.CopyOnWriteArrayList;

import app.manager.ConfigManager;
import app.manager.OssUploader;
import app.manager.UserManager;
import stubs.Shop;
import stubs.StubProcess;

/** The app's managers against the shop-server stand-in, reached by the app's own host name. */
@RunWith(RobolectricTestRunner.class)
public class ShopBackendTest {

    /**
     * Started once per class by the rule; requests and linesOf read back what the server recorded.
     */
    @ClassRule
    public static final StubProcess server = new StubProcess("shopserver.ShopServer");
    /**
     * Copy-on-write so callback threads can add while the test thread polls and reads.
     */
    final List<Object> results = new CopyOnWriteArrayList<>();

    String login() throws InterruptedException {
        // Signs in an account the server already knows and returns its token.
        return Shop.login("13800000000", "12345678");
    }

    void refreshUser() throws InterruptedException {
        UserManager.getInstance().refreshUser(new UserCallBack() {
            @Override
            public void onSuccess(UserInfo user) {
                results.add(user);
            }

            @Override
            public void onError() {
                results.add("error");
            }
        });
        // Blocks until either callback has fired, so callers can read the result at index 0.
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void fetchConfigKeepsTheServersConfig() throws Exception {
        // A null config is recorded as a marker instead of being dropped, so the wait still ends
        // and the cast below fails visibly.
        ConfigManager.getInstance().fetchConfig(config -> results.add(config == null ? "none" : config));
        waitFor(() -> !results.isEmpty());
        Config config = (Config) results.get(0);
        assertEquals("avatars", config.bucketName);
        assertEquals("avatars", ((Config) Hawk.get("lt-config")).bucketName);
    }

    @Test
    public void refreshUserStoresTheSignedInUserAndSendsItsToken() throws Exception {
        String token = login();
        refreshUser();
        assertEquals("13800000000", ((UserInfo) results.get(0)).mobile);
        assertEquals("13800000000", ((UserInfo) Hawk.get("lt-user")).mobile);
        // The token from login must appear as the auth value at the end of some logged user-info
        // request line.
        assertTrue(server.requests("/v1/mall/getUserInfo").stream().anyMatch(line -> line.endsWith("auth=" + token)));
    }

    @Test
    public void anUnknownOrReplacedTokenSignsTheUserOut() throws Exception {
        Hawk.put("lt-token", "no-such-token");
        UserManager.getInstance().setUser(new UserInfo());
        refreshUser();
        assertEquals("error", results.remove(0));
        assertFalse(Hawk.contains("lt-token"));
        assertNull(Hawk.get("lt-user"));

        // Logging in twice gives the same account a second token. The first one, put back below,
        // is then expected to fail just as an unknown token does.
        String first = login();
        login();
        Hawk.put("lt-token", first);
        refreshUser();
        assertEquals("error", results.remove(0));
        assertTrue(server.linesOf("request").get(server.linesOf("request").size() - 1).endsWith("auth=" + first));
        assertFalse(Hawk.contains("lt-token"));
    }

    @Test
    public void anAvatarUploadBeforeAnyConfigFails() {
        Hawk.delete("lt-config");
        // The config is cleared both from storage and from the manager's cached field, so the
        // upload has no config at all.
        ConfigManager.getInstance().config = null;
        OssUploader.upload("header/1/a.jpg", "a.jpg", new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String uuid, String url) {
                results.add("uploaded");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        });
        // Checked without waiting, so the failure has to be reported before upload returns.
        assertEquals(List.of("failed"), results);
    }

    @Test
    public void anAnswerThatIsNotJsonIsFetchedOnce() throws Exception {
        // A client carrying only the app's response interceptor, so any repeat request could only
        // come from it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(App.getInstance().responseInterceptor).build();
        try (Response page = client.newCall(new Request.Builder().url(Constants.BASE_URL + "/pay/0").build()).execute()) {
            assertTrue(page.body().string().contains("支付成功"));
        }
        waitFor(() -> !server.requests("/pay/0").isEmpty());
        // Gives a possible second request time to reach the server before the count is taken.
        Thread.sleep(200);
        assertEquals(1, server.requests("/pay/0").size());
    }
}
