// Stand-in for XUpdate: its helper that turns a parameter map into JSON, through Gson.
package com.xuexiang.xupdate.utils;

import com.google.gson.Gson;

import java.util.Map;

public final class UpdateUtils {
    public static String toJson(Map<String, Object> map) {
        return new Gson().toJson(map);
    }
}
