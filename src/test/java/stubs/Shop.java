package stubs;

import static stubs.StubProcess.waitFor;

import com.lt.app.data.ResponseResult;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.req.LoginReq;
import com.lt.app.data.res.UserInfo;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.manager.UserManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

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

    /** The last code the server printed for a word ("sms" or "captcha") and key (mobile or guest). */
    public static String lastCode(StubProcess server, String word, String key) {
        String code = null;
        for (String line : server.linesOf(word)) {
            String[] parts = line.split(" ");
            if (parts[0].equals(key)) code = parts[parts.length - 1];
        }
        return code;
    }
}
