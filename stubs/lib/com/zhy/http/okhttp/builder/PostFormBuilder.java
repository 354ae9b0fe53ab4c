// Stand-in for OkHttpUtils: POST builder sending params as a form body.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import com.zhy.http.okhttp.request.RequestCall;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder {
    private Map<String, String> params;

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(form.build()).build());
    }
}
