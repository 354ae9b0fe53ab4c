// Stand-in for the voice-reading ad SDK: its own server, not rebuilt; each request answers on the main looper with an empty result.
package sdk.speech.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.PageConfig;

import java.util.Map;

public class ApiClient {
    public static class Holder {
        public static final ApiClient INSTANCE = new ApiClient();
    }

    public interface Callback<T> {
        void onResponse(T body);
    }

    public static class Call<T> {
        private final T body;

        Call(T body) {
            this.body = body;
        }

        public void enqueue(Callback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(body));
        }
    }

    public static class Service {
        public Call<Object> reportAppInstalled(Map<String, Object> body) {
            return new Call<>(null);
        }

        public Call<PageConfig> requestPageInfo(Map<String, Object> body) {
            return new Call<>(new PageConfig());
        }

        public Call<AdReward> requestRewardInfo(Map<String, Object> body) {
            return new Call<>(new AdReward());
        }
    }

    public final Service service = new Service();
}
