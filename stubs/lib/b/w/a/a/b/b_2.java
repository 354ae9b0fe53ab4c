// Stand-in for OkHttpUtils: the common part of a request builder, URL and tag.
package b.w.a.a.b;

public abstract class b_2 {
    protected String url;
    protected Object tag;

    public b_2 b(String url) {
        this.url = url;
        return this;
    }

    public b_2 a(Object tag) {
        this.tag = tag;
        return this;
    }
}
