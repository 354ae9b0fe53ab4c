// Stand-in for OkHttpUtils: base callback; parse runs on the network thread, the rest on the main thread.
package b.w.a.a.c;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class a_2<T> {
    public void c(Request request, int id) {
    }

    public abstract T parse(Response response, int id) throws Exception;

    public abstract void d(Call call, Exception e, int id);

    public abstract void e(T response, int id);
}
