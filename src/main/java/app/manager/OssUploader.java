package app.manager;

import app.net.http.ApiClient;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lt.app.App;
import com.lt.app.data.res.Config;

public class OssUploader {

    public static OSS client;

    /**
     * Built once, on first use. endPoint is read from getConfig() then, so later config changes do
     * not reach the client.
     */
    public static OSS getClient() {
        if (client == null) {
            Config config = ConfigManager.getInstance().getConfig();
            OSSAuthCredentialsProvider stsCredential = new OSSAuthCredentialsProvider("http://api.shop.example/v1/mall/oss/sts");

            ClientConfiguration clientConfig = new ClientConfiguration();
            clientConfig.setConnectionTimeout(15000);
            clientConfig.setSocketTimeout(15000);
            clientConfig.setMaxConcurrentRequest(5);
            clientConfig.setMaxErrorRetry(2);

            client = new OSSClient(App.getInstance(), config.endPoint, stsCredential, clientConfig);
        }

        return client;
    }

    /**
     * Starts an asynchronous put of the file at path, under object key name, in the configured
     * bucket. It returns put.getObjectKey() at once, before the upload ends.
     */
    public static String upload(final String name, String path, final UploadCallback callback) {
        // With no config fetched or cached there is no end point or bucket: the upload fails.
        if (ConfigManager.getInstance().getConfig() == null) {
            callback.onFailure();
            return null;
        }
        // Called for its side effect: client must exist before the put below.
        getClient();

        // 构造上传请求。
        final Config config = ConfigManager.getInstance().getConfig();
        PutObjectRequest put = new PutObjectRequest(config.bucketName, name, path);
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ApiClient.runOnMainThread(() -> {
                    callback.onFailure();
                });
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ApiClient.runOnMainThread(() -> {
                    // Both outcomes reach the callback on the main thread. The url is
                    // domain + "/" + name, e.g. "d" and "a.jpg" give "d/a.jpg".
                    callback.onSuccess(request.getObjectKey(), config.domain + "/" + name);
                });
            }
        });
        return put.getObjectKey();
    }

    public interface UploadCallback {
        void onSuccess(String objectKey, String url);
        void onFailure();
    }
}
