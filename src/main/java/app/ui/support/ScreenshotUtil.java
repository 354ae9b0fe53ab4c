/*
 * Makes bitmaps from views, either by drawing into a new ARGB_8888 bitmap or by copying the
 * drawing cache, and scales bitmaps. It also saves a bitmap as a PNG in the public Downloads
 * folder. On API 29 and above the file is written through MediaStore; below that it is written
 * directly into the Downloads directory.
 */
package app.ui.support;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Turns views into bitmaps and saves a bitmap as a PNG in Downloads. */
public class ScreenshotUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering is on, which gives smoother results when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Draws the laid-out view into a new bitmap of its size. */
    public static Bitmap captureView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A copy of the view's drawing cache; the cache is released afterwards. */
    public static Bitmap captureViewCache(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // A copy is taken before destroyDrawingCache, because the cache bitmap is released right
        // after.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /** Writes the bitmap as a new PNG in Downloads; a failure throws IllegalStateException. */
    public static void saveBitmapToDownloads(Context context, Bitmap bitmap) {
        // The name comes from the current milliseconds, so two saves in the same millisecond get
        // the same name.
        String name = "poster_" + System.currentTimeMillis() + ".png";
        try {
            OutputStream out;
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                // A null insert result is turned into an IOException, so the caller sees the same
                // IllegalStateException as for any other failure.
                if (uri == null) throw new IOException("no Downloads entry for " + name);
                out = context.getContentResolver().openOutputStream(uri);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The result of mkdirs is ignored; it is false when the folder already exists.
                dir.mkdirs();
                out = new FileOutputStream(new File(dir, name));
            }
            // try-with-resources closes the stream even if compress throws. The quality value does
            // not matter for PNG, which is lossless.
            try (OutputStream o = out) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, wrapping the original IOException.
            throw new IllegalStateException(e);
        }
    }
}
