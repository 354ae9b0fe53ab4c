package app.manager;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.orhanobut.hawk.Hawk;

import com.lt.app.data.ResponseResult;
import com.lt.app.data.Constants;
import com.lt.app.data.res.Config;

public class ConfigManager {

    public static ConfigManager instance = new ConfigManager();

    public Config config;

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Until fetchConfig succeeds in this process, this falls back to Hawk.get under "lt-config"
     * with null as the default.
     */
    public Config getConfig() {
        if (config == null) {
            return Hawk.get(Constants.HAWK_CONFIG, null);
        }
        return config;
    }

    /**
     * On error or empty data this reports null and keeps the old config. Only a non-null payload
     * is kept, passed to Hawk.put and returned.
     */
    public void fetchConfig(final ConfigCallback callback) {
        ApiClient.execute(ApiClient.getApi().config(), new ResultCallback<Config>() {
            @Override
            public void onResponse(ResponseResult<Config> result) {
                if (result == null || result.data == null) {
                    callback.onResult(null);
                } else {
                    config = result.data;
                    Hawk.put(Constants.HAWK_CONFIG, config);
                    callback.onResult(config);
                }
            }

            @Override
            public void onError() {
                callback.onResult(null);
            }
        });
    }


    public interface ConfigCallback {
        void onResult(Config config);
    }
}
