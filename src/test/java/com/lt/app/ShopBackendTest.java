package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.StubProcess.waitFor;

import com.lt.app.data.UserCallBack;
import com.lt.app.data.res.Config;
import com.lt.app.data.res.UserInfo;
import com.orhanobut.hawk.Hawk;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.manager.ConfigManager;
import app.manager.UserManager;
import stubs.Shop;
import stubs.StubProcess;

/** The app's managers against the shop-server stand-in, reached by the app's own host name. */
@RunWith(RobolectricTestRunner.class)
public class ShopBackendTest {

    @ClassRule
    public static final StubProcess server = new StubProcess("shopserver.ShopServer");
    final List<Object> results = new CopyOnWriteArrayList<>();

    String login() throws InterruptedException {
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
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void fetchConfigKeepsTheServersConfig() throws Exception {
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

        String first = login();
        login();
        Hawk.put("lt-token", first);
        refreshUser();
        assertEquals("error", results.remove(0));
        assertTrue(server.linesOf("request").get(server.linesOf("request").size() - 1).endsWith("auth=" + first));
        assertFalse(Hawk.contains("lt-token"));
    }
}
