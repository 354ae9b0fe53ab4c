// Stand-in for OkHttpUtils: POST builder sending a string body of a given media type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        // Unset mediaType stays null; the library falls back to plain text.
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(RequestBody.create(mediaType, content)).build());
    }
}
