// Stand-in for OkHttpUtils: a built request; b() runs it async and delivers the result on the main thread.
package b.w.a.a.d;

import java.io.IOException;

import b.w.a.a.c.a_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class f {
    private final Request request;

    public f(Request request) {
        this.request = request;
    }

    public <T> void b(a_2<T> callback) {
        b.w.a.a.a_2.post(() -> callback.c(request, 0));
        b.w.a.a.a_2.e().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                b.w.a.a.a_2.post(() -> callback.d(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " for " + request.url());
                    T result = callback.parse(r, 0);
                    b.w.a.a.a_2.post(() -> callback.e(result, 0));
                } catch (Exception e) {
                    b.w.a.a.a_2.post(() -> callback.d(call, e, 0));
                }
            }
        });
    }
}
