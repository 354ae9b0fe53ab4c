package app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.ui.support.ActivityStateUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Shared loader returned by PictureProvider.createEngine(). Every method except loadAsGifImage()
 * returns early for a context that is no longer alive.
 */
public class ImageLoader implements ImageEngine {

    public static ImageLoader instance;

    /**
     * Lazily creates the one shared instance under the class lock.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        RequestBuilder<GifDrawable> request = Glide.with(context).asGif();
        request.load(url);
        request.into(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull final Context context, @NonNull String url, @NonNull final ImageView view) {

        // No request is started for a context that is no longer alive.
        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();

        request.load(url);

        // Fixed 180x180 target. Rounded corners are applied by hand in setResource() rather than
        // by the request.
        request.override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(2131166141)
                .into(new BitmapImageViewTarget(view) {
            @Override
            public void setResource(Bitmap resource) {
                // Corners are drawn with an 8 px radius. The context resources supply the screen
                // density for the wrapped bitmap.
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(8F);
                view.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public void loadImage(@NonNull final Context context, @NonNull String url, @NonNull ImageView imageView, final SubsamplingScaleImageView longImg, final OnImageCompleteCallback callback) {

        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();

        request.load(url);

        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // onHideLoading() runs on success and on failure, and onShowLoading() runs on
                // start, so the two always bracket the load.
                if (callback != null) {
                    callback.onHideLoading();
                }
                boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                longImg.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(!isLongImage ? View.VISIBLE : View.GONE);
                if (isLongImage) {
                    // 长图
                    longImg.setQuickScaleEnabled(true);
                    longImg.setZoomEnabled(true);
                    longImg.setDoubleTapZoomDuration(100);
                    longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    longImg.setDoubleTapZoomDpi(2);
                    // The long image starts from an explicit state of scale 0, centre (0,0) and
                    // orientation 0.
                    longImg.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    // 普通图片
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            // Left empty, so a cleared load touches neither view nor the callback.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {

        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        Glide.with(context).load(url).override(200, 200)
                .centerCrop()
                .placeholder(2131166141)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {

        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        Glide.with(context).load(url).into(imageView);
    }
}
