// Stand-in for OkHttpUtils: callback that hands on the response body as a string.
package b.w.a.a.c;

import okhttp3.Response;

public abstract class c_2 extends a_2<String> {
    @Override
    public String parse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
