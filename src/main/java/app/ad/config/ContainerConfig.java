/*
 * Mutable settings for placing an ad into a view: position id, user id, extra data, the target
 * ViewGroup, a display mode and an auto-close flag. The nested Builder exposes a fluent setter for
 * each field and build() copies them into a new instance. Builder defaults (displayMode 1,
 * autoClose false) differ from a directly constructed ContainerConfig, whose displayMode starts at
 * 0.
 */
package app.ad.config;

import android.view.ViewGroup;

/**
 * 广告容器配置
 */
public class ContainerConfig {

    public String positionId;
    public String userId;
    public String extraData;
    /**
     * Holds a direct reference to the view, so the ViewGroup stays reachable for as long as this
     * config does.
     */
    public ViewGroup container;
    public int displayMode;
    public boolean autoClose;




    public String getUserId() {
        return userId;
    }



    public String getExtraData() {
        return extraData;
    }



    public int getDisplayMode() {
        return displayMode;
    }



    public String getPositionId() {
        return positionId;
    }



    public ViewGroup getContainer() {
        return container;
    }



    public boolean isAutoClose() {
        return autoClose;
    }



    public void setUserId(String userId) {
        this.userId = userId;
    }



    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }



    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }



    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }



    public void setContainer(ViewGroup container) {
        this.container = container;
    }



    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }
 public static class Builder {
        public String positionId;
        public String userId;
        public String extraData;
        public ViewGroup container;
        /**
         * Builder starts at 1 while a plain ContainerConfig starts at 0, so the two creation paths
         * give different modes unless one is set explicitly.
         */
        public int displayMode = 1;
        public boolean autoClose = false;



        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }



        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }



        public Builder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }



        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }



        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }



        public Builder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }


        /**
         * Copies the current builder values into a new instance on each call; the container
         * reference is shared with the builder, not duplicated.
         */
        public ContainerConfig build() {
            ContainerConfig config = new ContainerConfig();
            config.setPositionId(positionId);
            config.setUserId(userId);
            config.setExtraData(extraData);
            config.setContainer(container);
            config.setDisplayMode(displayMode);
            config.setAutoClose(autoClose);
            return config;
        }
    }



}
