// Stand-in for the voice-reading ad SDK: the body of a request to its server (the parameters, as a map).
package com.meltara.speech.request;

import java.util.HashMap;
import java.util.Map;

public class RequestBodyFactory {
    public static Map<String, Object> create(Map<String, Object> params) {
        Map<String, Object> body = new HashMap<>();
        if (params != null) body.putAll(params);
        return body;
    }
}
