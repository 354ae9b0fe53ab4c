// Stand-in for OkHttpUtils: GET builder; params go into the query string.
package b.w.a.a.b;

import java.util.Map;

import b.w.a.a.d.f;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class a_2 extends b_2 {
    private Map<String, String> params;

    public a_2 e(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public f d() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        if (params != null) for (Map.Entry<String, String> p : params.entrySet()) u.addQueryParameter(p.getKey(), p.getValue());
        return new f(new Request.Builder().url(u.build()).tag(tag).build());
    }
}
