package app.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ad.util.ToastUtils;

import com.orhanobut.hawk.Hawk;

import com.lt.app.data.ResponseResult;
import com.lt.app.data.Constants;
import com.lt.app.data.UserCallBack;
import com.lt.app.data.res.UserInfo;
import com.lt.app.views.activity.LoginActivity;

public class UserManager {

    public static UserManager instance = new UserManager();

    public UserInfo user;

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Falls back to Hawk.get under "lt-user" until setUser runs in this process.
     */
    public UserInfo getUser() {
        if (user == null) {
            return Hawk.get(Constants.HAWK_USER, null);
        }
        return user;
    }

    /**
     * null clears only the in-memory user; "lt-user" is left as stored. A non-null user replaces
     * both.
     */
    public void setUser(UserInfo user) {
        if (user == null) {
            this.user = null;
            return;
        }

        clearUser();
        this.user = user;
        Hawk.put(Constants.HAWK_USER, user);
    }

    public void clearUser() {
        this.user = null;
        Hawk.delete(Constants.HAWK_USER);
    }

    public void refreshUser(final UserCallBack callback) {
        ApiClient.execute(ApiClient.getApi().getUserInfo(), new ResultCallback<UserInfo>() {
            @Override
            public void onResponse(ResponseResult<UserInfo> result) {
                // Only 200 stores the user. 40004 and 3906 clear it and report onError; other
                // statuses call neither method. A null result throws and is caught, so onError
                // still fires.
                try {
                    if (result.status == 200) {
                        setUser(result.data);
                        callback.onSuccess(result.data);
                    } else if (result.status == 40004 || result.status == 3906) {
                        clearUser();
                        ToastUtils.showShort(result.message);
                        callback.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Needs a non-empty "lt-token" and a user. If either is missing, LoginActivity is started as a
     * side effect.
     */
    public static boolean isLoggedIn(Context context) {
        String token = Hawk.get("lt-token", "");
        boolean hasLogin = !TextUtils.isEmpty(token) && getInstance().getUser() != null;
        if (!hasLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return hasLogin;
    }

    /**
     * Removes both the user and "lt-token".
     */
    public static void logout() {
        getInstance().clearUser();
        Hawk.delete("lt-token");
    }
}
