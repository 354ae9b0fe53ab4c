package app.ad;

import android.view.View;
import android.view.ViewGroup;

import com.mirinor.mob.QbManager;

import java.util.List;

/**
 * Mutable holder for one ad slot's layout, state and listener callbacks. All fields are public, so
 * the setters and getters are only one of two ways to reach the same values.
 */
public class AdSlot2{
    public int position;

    /**
     * The list is kept by reference, so later changes to the caller's list show up here.
     */
    public List<Boolean> checks;

    public boolean clickable;

    public int width;
    public int height;
    public int gap;

    public String title;
    public QbManager.Orientation orientation;
    public String tag;

    public boolean enabled;

    /**
     * Defaults to 2 when setMaxCount is never called. count starts at 0, and nothing here keeps it
     * at or below maxCount.
     */
    public int maxCount = 2;
    public int count;

    public View adView;

    public ViewGroup adContainer;

    /**
     * Each listener field has a different QbManager listener type. The type, not the field name,
     * decides which callbacks it can receive.
     */
    public QbManager.ExpressAdListener clickListener;

    public QbManager.ExpressRenderListener errorListener;

    public QbManager.SplashListener loadListener;

    public QbManager.FullScreenVideoListener showListener;

    public QbManager.InterstitialListener closeListener;

    public QbManager.RewardVideoListener rewardListener;

    public QbManager.NativeAdListener skipListener;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChecks(List<Boolean> checks) {
        this.checks = checks;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * These three callbacks have empty bodies, so calling them does nothing unless a subclass
     * overrides them.
     */
    public void onMessage(String msg) {
    }

    public void onWarning(String msg) {
    }

    public void onDimensionChanged(int width) {
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setClickListener(QbManager.ExpressAdListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setErrorListener(QbManager.ExpressRenderListener errorListener) {
        this.errorListener = errorListener;
    }

    public QbManager.ExpressAdListener getClickListener() {
        return clickListener;
    }

    public QbManager.ExpressRenderListener getErrorListener() {
        return errorListener;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public int getPosition() {
        return position;
    }

    public List<Boolean> getChecks() {
        return checks;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGap() {
        return gap;
    }

    public String getTitle() {
        return title;
    }

    public QbManager.Orientation getOrientation() {
        return orientation;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public View getAdView() {
        return adView;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setOrientation(QbManager.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public QbManager.FullScreenVideoListener getShowListener() {
        return showListener;
    }

    public void setShowListener(QbManager.FullScreenVideoListener showListener) {
        this.showListener = showListener;
    }

    public QbManager.NativeAdListener getSkipListener() {
        return skipListener;
    }

    public void setSkipListener(QbManager.NativeAdListener skipListener) {
        this.skipListener = skipListener;
    }

    public QbManager.InterstitialListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(QbManager.InterstitialListener closeListener) {
        this.closeListener = closeListener;
    }

    public QbManager.RewardVideoListener getRewardListener() {
        return rewardListener;
    }

    public void setRewardListener(QbManager.RewardVideoListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public QbManager.SplashListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(QbManager.SplashListener loadListener) {
        this.loadListener = loadListener;
    }
}
