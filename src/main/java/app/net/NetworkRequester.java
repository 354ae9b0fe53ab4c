/*
 * Carries the update library's HTTP calls over OkHttpUtils: asyncGet and asyncPost send a request
 * and pass the response text or the exception to the library's Callback. download streams a file
 * to disk and reports start, progress, result or error through DownloadCallback. The useJsonBody
 * flag, set at construction, picks the POST body format. Each download is tagged with its URL, so
 * cancelDownload must be given that same URL to stop it.
 */
package app.net;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class NetworkRequester implements IUpdateHttpService {
    /**
     * Read only by asyncPost. When true, the map is sent through the JSON branch; otherwise it goes
     * through toStringMap. The no-argument constructor sets it to false.
     */
    public boolean useJsonBody;
    public NetworkRequester(){
        this(false);
    }
    public NetworkRequester(boolean useJsonBody){
        this.useJsonBody=useJsonBody;
    }
    /**
     * Parameters go into the query string after toStringMap, so every value must be non-null; the
     * success callback receives the raw body text.
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> map, @NonNull Callback requestListener) {
        GetBuilder requestBuilder= OkHttpUtils.get();
        requestBuilder.url(url);
        requestBuilder.params(toStringMap(map));
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                requestListener.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                requestListener.onSuccess(response);
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> map, @NonNull Callback requestListener) {
        RequestCall requestCall=null;
        // JSON mode serialises the whole map with UpdateUtils.toJson and keeps the value types;
        // form mode flattens every value to its toString text.
        if(useJsonBody){
            PostStringBuilder postBuilder= OkHttpUtils.postString();
            postBuilder.url(url);
            postBuilder.content(UpdateUtils.toJson(map));
            postBuilder.mediaType(MediaType.parse("application/json; charset=utf-8"));
            requestCall=postBuilder.build();
        }else{
            PostFormBuilder postBuilder= OkHttpUtils.post();
            postBuilder.url(url);
            postBuilder.params(toStringMap(map));
            requestCall=postBuilder.build();
        }
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                requestListener.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                requestListener.onSuccess(response);
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String dir, @NonNull String fileName, @NonNull DownloadCallback listener) {
        GetBuilder requestBuilder= OkHttpUtils.get();
        requestBuilder.url(url);
        requestBuilder.tag(url);
        // FileCallBack writes the body to a file named fileName inside dir and delivers that File
        // to onResponse.
        requestBuilder.build().execute(new FileCallBack(dir, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                listener.onProgress(progress,total);
            }

            @Override
            public void onBefore(Request request, int id) {
                // The superclass hook runs first, then the listener is told the download has
                // started.
                super.onBefore(request, id);
                listener.onStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError(e);
            }

            @Override
            public void onResponse(File response, int id) {
                listener.onSuccess(response);
            }
        });
    }

    @Override
    public void cancelDownload(@NonNull String url) {
        OkHttpUtils.getInstance().cancelTag( url);
    }

    /**
     * Copies into a TreeMap, so keys come out in ascending order: {b=2, a=1} becomes {a=1, b=2}.
     * Each value is replaced by its toString text, so a null value throws NullPointerException.
     */
    public Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> map = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }

}
