// Stand-in for OkHttpUtils: a built request; execute() runs it async and delivers the result on the main thread.
package com.zhy.http.okhttp.request;

import java.io.IOException;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Every callback gets id 0 here; the library passes the id set on the builder, and this stub
     * has no setter for it.
     */
    public <T> void execute(Callback<T> callback) {
        OkHttpUtils.deliver(() -> callback.onBefore(request, 0));
        OkHttpUtils.getInstance().client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.deliver(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " for " + request.url());
                    T result = callback.parseNetworkResponse(r, 0);
                    OkHttpUtils.deliver(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    OkHttpUtils.deliver(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
