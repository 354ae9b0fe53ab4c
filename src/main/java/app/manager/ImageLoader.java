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

import b.e.a.b_2;
import b.e.a.e_2;
import b.e.a.o.i.c_2;

import b.i.a.a.t0.a_2;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Shared loader returned by PictureProvider.a(). Every method except a() returns early for a
 * context that is no longer alive.
 */
public class ImageLoader implements a_2 {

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

    @Override
    public void a(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        e_2<GifDrawable> request = b_2.s(context).i();
        request.y0(url);
        request.u0(imageView);
    }

    @Override
    public void b(@NonNull final Context context, @NonNull String url, @NonNull final ImageView view) {

        // No request is started for a context that is no longer alive.
        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        e_2<Bitmap> request = b_2.s(context).g();

        request.y0(url);

        // Fixed 180x180 target. Rounded corners are applied by hand in k() rather than by the
        // request.
        e_2<Bitmap> request1 = request.T(180, 180)
                .c()
                .c0(0.5f)
                .U(2131166141);

        request1.r0(new b.e.a.o.i.b_2(view) {
            @Override
            public void k(Bitmap resource) {
                // Corners are drawn with an 8 px radius. The context resources supply the screen
                // density for the wrapped bitmap.
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(8F);
                view.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public void c(@NonNull final Context context, @NonNull String url, @NonNull ImageView imageView, final SubsamplingScaleImageView longImg, final b.i.a.a.x0.e_2 callback) {

        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        e_2<Bitmap> request = b_2.s(context).g();

        request.y0(url);

        request.r0(new c_2<Bitmap>() {
            @Override
            public void b(@NonNull Bitmap resource, @Nullable b.e.a.o.j.b_2<? super Bitmap> transition) {
                // callback.b() runs on success and on failure, and a() runs on start, so a() and
                // b() always bracket the load.
                if (callback != null) {
                    callback.b();
                }
                boolean isLongImage = b.i.a.a.e1.h.r(resource.getWidth(), resource.getHeight());
                longImg.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(!isLongImage ? View.VISIBLE : View.GONE);
                if (isLongImage) {
                    // 长图
                    longImg.setQuickScaleEnabled(true);
                    longImg.setZoomEnabled(true);
                    longImg.setDoubleTapZoomDuration(100);
                    longImg.setMinimumScaleType(2);
                    longImg.setDoubleTapZoomDpi(2);
                    // The long image starts from an explicit state of scale 0, centre (0,0) and
                    // orientation 0.
                    longImg.D0(b.i.a.a.f1.g.e_2.b(resource), new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    // 普通图片
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.b();
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.a();
                }
            }

            // Left empty, so a cleared load touches neither view nor the callback.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void d(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {

        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        e_2<Drawable> request = b_2.s(context).p(url);

        request.T(200, 200)
                .c()
                .U(2131166141)
                .u0(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {

        if (!ActivityStateUtil.isContextAlive(context)) {
            return;
        }

        e_2<Drawable> request = b_2.s(context).p(url);

        request.u0(imageView);
    }
}
