// Stand-in for OkHttpUtils: the common part of a request builder, URL and tag.
package com.zhy.http.okhttp.builder;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }
}
