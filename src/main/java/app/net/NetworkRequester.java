package app.net;

import androidx.annotation.NonNull;

import b.t.a.f.e_2;
import b.t.a.h.g;
import b.w.a.a.b.d_2;
import b.w.a.a.c.c_2;
import b.w.a.a.d.f;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Each method hands its result or failure to the listener it is given.
 */
public class NetworkRequester implements e_2 {
    /**
     * Read only by b. When true, the map is sent through the JSON branch; otherwise it goes
     * through toStringMap. The no-argument constructor sets it to false.
     */
    public boolean useJsonBody;
    public NetworkRequester(){
        this(false);
    }
    public NetworkRequester(boolean useJsonBody){
        this.useJsonBody=useJsonBody;
    }
    @Override
    public void a(@NonNull String path, @NonNull Map<String, Object> map, @NonNull e_2.a_2 requestListener) {
        b.w.a.a.b.b_2 requestBuilder= b.w.a.a.a_2.c();
        requestBuilder.b(path);
        b.w.a.a.b.a_2 request = (b.w.a.a.b.a_2) requestBuilder;
        request.e(toStringMap(map));
        request.d().b(new c_2() {
            @Override
            public void d(Call call, Exception e, int id) {
                requestListener.onError(e);
            }

            @Override
            public void e(String response, int id) {
                requestListener.a(response);
            }
        });
    }

    @Override
    public void b(@NonNull String path, @NonNull Map<String, Object> map, @NonNull e_2.a_2 requestListener) {
        f requestCall=null;
        if(useJsonBody){
            b.w.a.a.b.b_2 requestBuilder= b.w.a.a.a_2.i();
            requestBuilder.b(path);
            b.w.a.a.b.e_2 postBuilder=(b.w.a.a.b.e_2)requestBuilder;
            // Only this branch sets a JSON media type, and here the values skip toStringMap.
            postBuilder.d(g.C(map));
            postBuilder.e(MediaType.parse("application/json; charset=utf-8"));
            requestCall=postBuilder.c();
        }else{
            b.w.a.a.b.b_2 requestBuilder= b.w.a.a.a_2.h();
            requestBuilder.b(path);
            d_2 postBuilder=(d_2)requestBuilder;
            postBuilder.d(toStringMap(map));
            requestCall=postBuilder.c();
        }
        requestCall.b(new c_2() {
            @Override
            public void d(Call call, Exception e, int id) {
                requestListener.onError(e);
            }

            @Override
            public void e(String response, int id) {
                requestListener.a(response);
            }
        });
    }

    @Override
    public void c(@NonNull String url, @NonNull String dir, @NonNull String fileName, @NonNull e_2.b_2 listener) {
        b.w.a.a.b.b_2 requestBuilder= b.w.a.a.a_2.c();
        requestBuilder.b(url);
        b.w.a.a.b.b_2 builder=(b.w.a.a.b.a_2)requestBuilder;
        builder.a(url);
        ((b.w.a.a.b.a_2) builder).d().b(new b.w.a.a.c.b_2(dir, fileName) {
            @Override
            public void a(float progress, long total, int id) {
                // Progress and total are passed through unchanged.
                listener.a(progress,total);
            }

            @Override
            public void c(Request request, int id) {
                // The superclass hook runs before the listener learns of the start.
                super.c(request, id);
                listener.onStart();
            }

            @Override
            public void d(Call call, Exception e, int id) {
                listener.onError(e);
            }

            @Override
            public void e(File response, int id) {
                listener.b(response);
            }
        });
    }

    @Override
    public void d(@NonNull String requestTag) {
        b.w.a.a.a_2.e().a( requestTag);
    }

    /**
     * TreeMap returns keys in ascending order whatever the input order. Each value's toString is
     * taken, so a null value throws NullPointerException, as does a null key. An empty input gives
     * an empty map.
     */
    public Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> map = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }

}
