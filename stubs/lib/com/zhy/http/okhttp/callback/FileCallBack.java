// Stand-in for OkHttpUtils: callback that saves the body to dir/name, reporting progress on the main thread.
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String dir, name;

    public FileCallBack(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public abstract void inProgress(float progress, long total, int id);

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(folder, name);
        long total = response.body().contentLength();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long sum = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                sum += n;
                float progress = total > 0 ? (float) sum / total : 0f;
                OkHttpUtils.deliver(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
