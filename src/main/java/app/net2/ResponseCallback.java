/*
 * Receives the outcome of HttpUtils.get on the main thread.
 */
package app.net2;

import java.util.Map;

public interface ResponseCallback {
    void onSuccess(Map<String, Object> param);

    void onFailure(int code, String msg);
}
