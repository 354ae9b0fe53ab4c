// Stand-in for XUpdate: its helper that turns a parameter map into JSON, through Gson.
package b.t.a.h;

import com.google.gson.Gson;

import java.util.Map;

public final class g {
    public static String C(Map<String, Object> map) {
        return new Gson().toJson(map);
    }
}
