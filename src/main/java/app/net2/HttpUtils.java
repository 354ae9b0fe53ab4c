/*
 * Sends HTTPS requests to one of two fixed hosts on a shared background thread pool, and chooses
 * the host on each call through ActivityHelper.useBackupHost. get parses the JSON reply into a map
 * and reports the outcome through a ResponseCallback posted to the main thread. postReward and
 * postUpload send a JSON body and only log the reply or the error. Every request calls applySsl
 * before any network I/O, which installs a per-connection SSL socket factory and hostname check.
 * Bodies are written through writeRequestBody, and replies are read through readResponse.
 */
package app.net2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;
import app.ad.util.AppInfo;
import app.ad.util.ValueParser;
import ad.mediation.loader.util.ActivityHelper;

import com.alibaba.fastjson.JSON;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpUtils {

    /**
     * The pool is shared by all three request methods. Because the field is public and may be
     * replaced or set to null, each method re-creates it when it finds null.
     */
    public static ScheduledExecutorService executor = Executors.newScheduledThreadPool(18);

    /**
     * The handler is bound to the main looper, so runnables posted here run on the UI thread. Only
     * get posts through it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * path is appended directly after the host, with no separator added. The callback runs on the
     * main thread: onSuccess only when the reply's code is 1, and onFailure for any other code, a
     * non-200 status or an exception.
     */
    public static void get(Context context, ResponseCallback callback, String path) {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(18);
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String packageName = AppInfo.getPackageName(context);
                // The host is read on each request, so a change to the stored backup-host flag
                // affects the next call.
                String prefix = ActivityHelper.useBackupHost(context.getApplicationContext()) ? "https://spare.sdk-host.example" : "https://main.sdk-host.example";

                if ("com.example.demoapp".equals(packageName)) {

                } else {

                }

                String url = prefix + path;
                try {
                    HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // Both timeouts are 10 s. The exception branch below matches "10000ms" in the
                    // message to replace a timeout message with a fixed text.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    applySsl(context, connection);

                    // The connection is made here, so applySsl must run before this line for its
                    // factory and verifier to take effect.
                    final int responseCode = connection.getResponseCode();
                    Log.d(LogTags.networkTag, "___" + Process.myPid() + "___get_responseCode=" + responseCode);

                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        String result = readResponse(inputStream);

                        Log.d(LogTags.networkTag, "___" + Process.myPid() + "___get_result=" + result);

                        // A parse failure, or a null map when get is called on the next line,
                        // throws into the exception branch, which reports code -1.
                        final Map<String, Object> stringObjectMap = JSON.parseObject(result, Map.class);

                        // Any code other than 1 sends the reply's code and its msg field to
                        // onFailure.
                        int code = ValueParser.toInteger(stringObjectMap.get("code"));
                        if (1 == code) {
                            // Posting moves the callback onto the main thread, while the parsing
                            // has already been done on the worker thread.
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(LogTags.networkTag, "___" + Process.myPid() + "___get_result.code=1");
                                    callback.onSuccess(stringObjectMap);
                                }
                            });

                        } else {

                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    String result = ValueParser.toText(stringObjectMap.get("msg"));
                                    Log.d(LogTags.networkTag, "___" + Process.myPid() + "___get_onFailure=" + result);
                                    callback.onFailure(code, result);
                                }
                            });
                        }

                    } else {

                        // Any status other than 200, including other 2xx codes, reports -1 with
                        // the status appended to the message.
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(-1, "请求失败:" + responseCode);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Connection, SSL setup, read and parse errors all end here.
                    Log.e(LogTags.networkTag, "___" + Process.myPid() + "___get_Exception=" + e.getMessage());

                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            String message = e.getMessage();

                            // getMessage can return null, so the null check must come before
                            // contains.
                            if (message != null && message.contains("10000ms")) {
                                message = "网络连接10000ms超时异常";
                            }

                            callback.onFailure(-1, message);
                        }
                    });

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No callback is taken, so the caller gets no result. The reply or the error is only logged.
     */
    public static void postReward(Context context, String path, String body) {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(18);
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String packageName = AppInfo.getPackageName(context);
                String prefix = ActivityHelper.useBackupHost(context.getApplicationContext()) ? "https://spare.sdk-host.example" : "https://main.sdk-host.example";

                if ("com.example.demoapp".equals(packageName)) {

                } else {

                }

                String url = prefix + path;
                try {
                    HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/json");

                    applySsl(context, connection);

                    // Writing the body opens the connection, so applySsl must come first. Write
                    // errors are logged inside writeStringToRequest and not rethrown, so execution
                    // still reaches getInputStream.
                    writeRequestBody(connection, body);

                    // For HTTP error statuses of 400 and above, getInputStream throws, and the
                    // catch below logs it.
                    InputStream inputStream = connection.getInputStream();

                    String response = readResponse(inputStream);

                    Log.d(LogTags.networkTag, "___" + Process.myPid() + "___postReward_readResponse2Str=" + response);

                } catch (Exception e) {
                    Log.e(LogTags.networkTag, "___" + Process.myPid() + "___postReward_Exception=" + e.getMessage());

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as postReward, but on port 8443, and the body is wrapped as a JSON string value: a
     * body of abc is sent as {"data":"abc"}.
     */
    public static void postUpload(Context context, String path, String body) {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(18);
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String packageName = AppInfo.getPackageName(context);
                String prefix = ActivityHelper.useBackupHost(context.getApplicationContext()) ? "https://spare.sdk-host.example:8443" : "https://main.sdk-host.example:8443";

                if ("com.example.demoapp".equals(packageName)) {

                } else {

                }

                String url = prefix + path;
                try {
                    HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/json");

                    applySsl(context, connection);

                    Map<String, Object> map = new HashMap<>();
                    map.put("data", body);

                    writeRequestBody(connection, JSON.toJSONString(map));

                    InputStream inputStream = connection.getInputStream();

                    String response = readResponse(inputStream);

                    Log.d(LogTags.networkTag, "___" + Process.myPid() + "___postUpload_readResponse2Str=" + response);

                } catch (Exception e) {
                    Log.e(LogTags.networkTag, "___" + Process.myPid() + "___postUpload_Exception=" + e.getMessage());

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * readResponse, applySsl and writeRequestBody delegate unchanged to the three helpers below.
     */
    public static String readResponse(InputStream inputStream) {
        return readStreamToString(inputStream);
    }

    public static void applySsl(Context context, HttpsURLConnection connection) throws Exception {
        configureSsl(context, connection);
    }

    public static void writeRequestBody(HttpsURLConnection connection, String body) {
        writeStringToRequest(connection, body);
    }

    /**
     * Decodes with the platform default charset in 32-char chunks. Read errors are logged and not
     * thrown, so a partial or empty string can come back. The reader is closed in finally, which
     * also closes the underlying stream.
     */
    public static String readStreamToString(InputStream inputStream) {
        StringBuilder result = new StringBuilder();

        InputStreamReader in = null;

        try {
            in = new InputStreamReader(inputStream);

            int n;

            char[] chars = new char[32];

            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(chars)) > 0) {
                result.append(chars, 0, n);
            }

        } catch (Exception e) {
            Log.e(LogTags.networkTag, "___" + Process.myPid() + "___readResponse2Str_Exception=" + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(LogTags.networkTag, "___" + Process.myPid() + "___readResponse2Str_Exception=" + e.getMessage());
            }
        }

        return result.toString();
    }

    /**
     * Builds a new SSLContext on every call, with SdkTrustManager as its only trust manager. The
     * factory and the verifier are set on this connection alone, not as process-wide defaults.
     */
    public static void configureSsl(Context context, HttpsURLConnection connection) throws Exception {
        TrustManager[] trustManagers = new TrustManager[]{new SdkTrustManager(context)};
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustManagers, new SecureRandom());
        SSLSocketFactory sf = sslContext.getSocketFactory();

        connection.setHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                // A hostname passes only if it ends with .sdk-host.example and the platform's
                // default verifier also accepts it for this session. Because && short-circuits,
                // other hosts never reach the default check.
                return hostname.endsWith(".sdk-host.example")
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        connection.setSSLSocketFactory(sf); //关键配置SSLSocketFactory
    }

    /**
     * body.getBytes() uses the platform default charset. A null body throws inside the try and is
     * only logged. Closing the DataOutputStream also closes the connection's output stream.
     */
    public static void writeStringToRequest(HttpsURLConnection connection, String body) {
        DataOutputStream dos = null;

        try {
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(body.getBytes());
            dos.flush();
        } catch (Exception e) {
            Log.e(LogTags.networkTag, "___" + Process.myPid() + "___writeStr2Request_Exception=" + e.getMessage());
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
                Log.e(LogTags.networkTag, "___" + Process.myPid() + "___writeStr2Request_Exception=" + e.getMessage());
            }
        }
    }
}
