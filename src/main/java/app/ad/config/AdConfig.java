/*
 * Mutable holder for ad SDK settings: a slot id, a KsCustomController and four permission flags
 * for location, phone state, Android ID and the app list. The nested Builder collects values and
 * build() copies them into a new AdConfig through its setters. Values differ by path: a directly
 * constructed AdConfig starts with every flag false and null references, while the Builder
 * defaults phone state and Android ID to true.
 */
package app.ad.config;

import com.kwad.sdk.api.KsCustomController;

/**
 * 广告配置
 */
public class AdConfig {
    public boolean allowLocation;
    public boolean allowPhoneState;
    public boolean allowAndroidId;
    public boolean allowAppList;
    public String slotId;
    public KsCustomController customController;



    public String getSlotId() {
        return slotId;
    }



    public KsCustomController getCustomController() {
        return customController;
    }



    public boolean isAllowAndroidId() {
        return allowAndroidId;
    }



    public boolean isAllowLocation() {
        return allowLocation;
    }



    public boolean isAllowPhoneState() {
        return allowPhoneState;
    }



    public boolean isAllowAppList() {
        return allowAppList;
    }



    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }



    public void setCustomController(KsCustomController customController) {
        this.customController = customController;
    }



    public void setAllowAndroidId(boolean allowAndroidId) {
        this.allowAndroidId = allowAndroidId;
    }



    public void setAllowLocation(boolean allowLocation) {
        this.allowLocation = allowLocation;
    }



    public void setAllowPhoneState(boolean allowPhoneState) {
        this.allowPhoneState = allowPhoneState;
    }



    public void setAllowAppList(boolean allowAppList) {
        this.allowAppList = allowAppList;
    }
 /**
  * Builder offers fluent setters for slotId, allowAndroidId, allowPhoneState and allowAppList
  * only; allowLocation and customController are set by assigning the public fields before build().
  */
 public static class Builder {
        public String slotId;
        public KsCustomController customController;
        /**
         * Location and app-list access stay off unless set explicitly, while phone state and
         * Android ID default to allowed.
         */
        public boolean allowLocation = false;
        public boolean allowPhoneState = true;
        public boolean allowAndroidId = true;
        public boolean allowAppList = false;


        public Builder setSlotId(String slotid) {
            this.slotId = slotid;
            return this;
        }

        /**
         * Each call returns a fresh AdConfig, so changing the builder afterwards leaves earlier
         * results unchanged, though the customController reference is shared rather than
         * duplicated.
         */
        public AdConfig build() {
            AdConfig config = new AdConfig();
            config.setSlotId(slotId);
            config.setAllowLocation(allowLocation);
            config.setAllowPhoneState(allowPhoneState);
            config.setAllowAndroidId(allowAndroidId);
            config.setAllowAppList(allowAppList);
            config.setCustomController(customController);
            return config;
        }

        public Builder setAllowAndroidId(boolean allowAndroidId) {
            this.allowAndroidId = allowAndroidId;
            return this;
        }

        public Builder setAllowPhoneState(boolean allowPhoneState) {
            this.allowPhoneState = allowPhoneState;
            return this;
        }

        public Builder setAllowAppList(boolean allowAppList) {
            this.allowAppList = allowAppList;
            return this;
        }
    }


}
