// Stand-in for XUpdate: the HTTP service interface (GET, POST, download, cancel) and its two callbacks.
package b.t.a.f;

import java.io.File;
import java.util.Map;

public interface e_2 {
    void a(String url, Map<String, Object> params, a_2 callback);

    void b(String url, Map<String, Object> params, a_2 callback);

    void c(String url, String dir, String fileName, b_2 callback);

    void d(String url);

    interface a_2 {
        void a(String result);

        void onError(Throwable e);
    }

    interface b_2 {
        void onStart();

        void a(float progress, long total);

        void b(File file);

        void onError(Throwable e);
    }
}
