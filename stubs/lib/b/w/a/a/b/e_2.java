// Stand-in for OkHttpUtils: POST builder sending a string body of a given media type.
package b.w.a.a.b;

import b.w.a.a.d.f;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class e_2 extends b_2 {
    private String content;
    private MediaType mediaType;

    public e_2 d(String content) {
        this.content = content;
        return this;
    }

    public e_2 e(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public f c() {
        return new f(new Request.Builder().url(url).tag(tag).post(RequestBody.create(mediaType, content)).build());
    }
}
