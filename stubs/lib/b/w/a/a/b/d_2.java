// Stand-in for OkHttpUtils: POST builder sending params as a form body.
package b.w.a.a.b;

import java.util.Map;

import b.w.a.a.d.f;
import okhttp3.FormBody;
import okhttp3.Request;

public class d_2 extends b_2 {
    private Map<String, String> params;

    public d_2 d(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public f c() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
        return new f(new Request.Builder().url(url).tag(tag).post(form.build()).build());
    }
}
