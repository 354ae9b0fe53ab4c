package app.manager;

import b.b.a.a.a.a_2;
import b.b.a.a.a.c_2;
import b.b.a.a.a.h.d_2;
import b.b.a.a.a.h.e_2;
import b.b.a.a.a.b_2;

import app.net.http.ApiClient;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.lt.app.App;
import com.lt.app.data.res.Config;

public class OssUploader {

    public static b_2 client;

    /**
     * Built once, on first use. endPoint is read from getConfig() then, so later config changes do
     * not reach the client.
     */
    public static b_2 getClient() {
        if (client == null) {
            Config config = ConfigManager.getInstance().getConfig();
            b.b.a.a.a.f.e.b_2 stsCredential = new b.b.a.a.a.f.e.b_2("http://api.shop.example/v1/mall/oss/sts");

            a_2 config2 = new a_2();
            config2.n(15000);
            config2.q(15000);
            config2.o(5);
            config2.p(2);

            client = new c_2(App.getInstance(), config.endPoint, stsCredential, config2);
        }

        return client;
    }

    /**
     * Starts an asynchronous put of the file at path, under object key name, in the configured
     * bucket. It returns put.h() at once, before the upload ends.
     */
    public static String upload(final String name, String path, final UploadCallback callback) {
        // Called for its side effect: client must exist before the put below.
        getClient();

        // 构造上传请求。
        final Config config = ConfigManager.getInstance().getConfig();
        d_2 put = new d_2(config.bucketName, name, path);
        client.a(put, new b.b.a.a.a.e.a_2<d_2, e_2>() {
            @Override
            public void a(d_2 request, ClientException e, ServiceException e2) {
                ((ApiClient) null)
                        .runOnMainThread(() -> {
                            callback.onFailure();
                        });
            }

            @Override
            public void b(d_2 request, e_2 result) {
                ((ApiClient) null)
                        .runOnMainThread(() -> {
                            // Both outcomes reach the callback on the main thread. The url is
                            // domain + "/" + name, e.g. "d" and "a.jpg" give "d/a.jpg".
                            callback.onSuccess(request.h(), config.domain + "/" + name);
                        });
            }
        });
        return put.h();
    }

    public interface UploadCallback {
        void onSuccess(String uuid, String url);
        void onFailure();
    }
}
