package app.ui.support;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.callback.StopCallback;

/** Slides a bottom panel in from below and back out. */
public class SlideAnimator {
    private static final long DURATION = 300L;

    /** Hides a visible view by sliding it down, otherwise shows it by sliding it up. */
    public static void toggleSlideDefault(View view, StopCallback callback) {
        if (view.getVisibility() == View.VISIBLE) {
            hideBySlide(view, callback);
        } else {
            view.setVisibility(View.VISIBLE);
            slide(view, 1f, 0f, callback, View.VISIBLE);
        }
    }

    /** Slides the view down and leaves it GONE; a GONE view is left as it is. */
    public static void hideBySlide(View view, StopCallback callback) {
        if (view.getVisibility() == View.GONE) return;
        slide(view, 0f, 1f, callback, View.GONE);
    }

    private static void slide(View view, float fromY, float toY, StopCallback callback, int endVisibility) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(endVisibility);
                callback.onStop();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
