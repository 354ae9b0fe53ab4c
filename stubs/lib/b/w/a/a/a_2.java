// Stand-in for OkHttpUtils: entry point over one OkHttpClient; builders, cancel by tag, main-thread delivery.
package b.w.a.a;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class a_2 {
    private static a_2 instance;
    public final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized a_2 e() {
        if (instance == null) instance = new a_2();
        return instance;
    }

    public static b.w.a.a.b.a_2 c() {
        return new b.w.a.a.b.a_2();
    }

    public static b.w.a.a.b.d_2 h() {
        return new b.w.a.a.b.d_2();
    }

    public static b.w.a.a.b.e_2 i() {
        return new b.w.a.a.b.e_2();
    }

    public static void post(Runnable r) {
        e().main.post(r);
    }

    public void a(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : client.dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }
}
