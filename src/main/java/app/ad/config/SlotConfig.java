/*
 * Mutable description of an ad slot: app id, user id, extra data, reward name, position id, a
 * QbManager.Orientation and whether the ad can be closed. The nested Builder gathers these with
 * fluent setters and build() transfers them into a new SlotConfig. Builder defaults are
 * VIDEO_VERTICAL and closeable true, whereas a directly constructed SlotConfig has a null
 * orientation and closeable false.
 */
package app.ad.config;

import com.mirinor.mob.QbManager;

/**
 * 广告位配置
 */
public class SlotConfig {
    public String appId;
    public String userId;
    public String extraData;
    public String rewardName;
    public String positionId;
    /**
     * Null on a SlotConfig created without the Builder, so readers of getOrientation must handle
     * null in that case.
     */
    public QbManager.Orientation orientation;
    /**
     * Defaults to false here but true in the Builder.
     */
    public boolean closeable;



    public String getPositionId() {
        return positionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getAppId() {
        return appId;
    }

    public QbManager.Orientation getOrientation() {
        return orientation;
    }

    public String getRewardName() {
        return rewardName;
    }

    public boolean isCloseable() {
        return closeable;
    }



    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrientation(QbManager.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
 public static class Builder {
        public String appId;
        public String userId;
        public String extraData;
        public String rewardName;
        public String positionId;
        /**
         * Builder pre-selects vertical video, so callers only set orientation to choose another
         * mode.
         */
        public QbManager.Orientation orientation = QbManager.Orientation.VIDEO_VERTICAL;
        public boolean closeable = true;



        /**
         * Each call creates a new SlotConfig from the builder's current values, so one builder can
         * produce several independent configs.
         */
        public SlotConfig build() {
            SlotConfig config = new SlotConfig();
            config.setAppId(appId);
            config.setUserId(userId);
            config.setExtraData(extraData);
            config.setRewardName(rewardName);
            config.setPositionId(positionId);
            config.setOrientation(orientation);
            config.setCloseable(closeable);
            return config;
        }

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setOrientation(QbManager.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }
    }

}
