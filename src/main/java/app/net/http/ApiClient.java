/*
 * Wraps the app's ApiService: execute subscribes on the io scheduler and delivers on the Android
 * main thread. Each result goes to onResponse, and any error goes to onError without its
 * throwable. runOnMainThread posts a runnable through a new main-looper Handler.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;

import app.net.http.callback.ResultCallback;

import com.lt.app.App;
import com.lt.app.data.ResponseResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import shared.shop.core.ApiService;

/**
 * Runs ApiService calls on the io scheduler and answers on the main thread.
 */
public final class ApiClient {

    public static ApiService getApi() {
        // The service is fetched from the App singleton on every call and is not cached here.
        return App.getInstance().getApiService();
    }

    public static <T> void execute(Observable<ResponseResult<T>> observable,
                                   final ResultCallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResponse, e -> callback.onError());
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
