// Stand-in for the voice-reading ad SDK: loads images with Glide.
package sdk.speech.internal.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderHolder {
    private static final ImageLoaderHolder LOADER = new ImageLoaderHolder();

    public static ImageLoaderHolder get() {
        return LOADER;
    }

    public void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
