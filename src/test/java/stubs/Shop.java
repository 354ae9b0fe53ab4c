package stubs;

import static org.junit.Assert.assertEquals;
import static stubs.StubProcess.waitFor;

import com.lt.app.App;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.LoginReq;
import com.lt.app.data.req.RegisterReq;
import com.lt.app.data.req.SMSSendReq;
import com.lt.app.data.res.Captcha;
import com.lt.app.data.res.UserInfo;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.manager.UserManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import rx.Observable;
import shared.shop.core.ApiService;

/** What shop tests do with the shop-server stand-in. */
public class Shop {

    /** Signs in through the API as LoginActivity does, stores the token and returns it. */
    public static String login(String mobile, String password) throws InterruptedException {
        List<String> token = new CopyOnWriteArrayList<>();
        LoginReq req = new LoginReq();
        req.mobile = mobile;
        req.password = password;
        ApiClient.execute(ApiClient.getApi().login(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                token.add(String.valueOf(result.data));
            }

            @Override
            public void onError() {
                token.add("error");
            }
        });
        waitFor(() -> !token.isEmpty());
        Hawk.put("lt-token", token.get(0));
        return token.get(0);
    }

    /** Signs the seeded user in and loads it into UserManager, as the app does after login. */
    public static void signIn() throws InterruptedException {
        login("13800000000", "12345678");
        List<Object> done = new CopyOnWriteArrayList<>();
        UserManager.getInstance().refreshUser(new UserCallBack() {
            @Override
            public void onSuccess(UserInfo user) {
                done.add(user);
            }

            @Override
            public void onError() {
                done.add("error");
            }
        });
        waitFor(() -> !done.isEmpty());
    }

    /**
     * The last code the server printed for a word ("sms" or "captcha") and a key (a guest, a mobile
     * or "<mobile> <behavior>"), once it is printed.
     */
    public static String code(StubProcess server, String word, String key) throws InterruptedException {
        String[] code = {null};
        waitFor(() -> {
            for (String line : server.linesOf(word)) if (line.startsWith(key + " ")) code[0] = line.substring(line.lastIndexOf(' ') + 1);
            return code[0] != null;
        });
        return code[0];
    }

    /** Registers an account through the API, as RegisterActivity does, password 12345678. */
    public static void register(StubProcess server, String mobile, String referCode) throws InterruptedException {
        ApiService api = ApiClient.getApi();
        Captcha captcha = api.getCaptcha().toBlocking().first().data;
        SMSSendReq sms = new SMSSendReq();
        sms.behavior = 1;
        sms.guest = captcha.guest;
        sms.mobile = mobile;
        sms.text = code(server, "captcha", captcha.guest);
        assertEquals(200, api.sendSms(sms).toBlocking().first().status);
        RegisterReq req = new RegisterReq();
        req.mobile = mobile;
        req.password = "12345678";
        req.smsCode = code(server, "sms", mobile + " 1");
        req.referCode = referCode;
        assertEquals(200, api.register(req).toBlocking().first().status);
    }

    /** A new account, registered, signed in and loaded into UserManager. */
    public static UserInfo signUp(StubProcess server, String mobile) throws InterruptedException {
        register(server, mobile, "");
        login(mobile, "12345678");
        UserManager.getInstance().setUser(ApiClient.getApi().getUserInfo().toBlocking().first().data);
        return UserManager.getInstance().getUser();
    }

    /** The app's API from now on, with the next call of the named method failing as a dropped connection does. */
    public static void failOnce(String method) {
        ApiService api = App.getInstance().apiService;
        AtomicBoolean failed = new AtomicBoolean();
        App.getInstance().apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                (proxy, called, args) -> called.getName().equals(method) && failed.compareAndSet(false, true)
                        ? Observable.error(new IOException("connection reset")) : called.invoke(api, args));
    }
}
