package app.net.http.callback;

import com.lt.app.data.ResponseResult;

/**
 * Answer to one ApiClient.execute call, delivered on the main thread.
 */
public interface ResultCallback<T> {
    void onResponse(ResponseResult<T> result);

    /**
     * Network or parse failure, or an exception thrown by onResponse.
     */
    void onError();
}
