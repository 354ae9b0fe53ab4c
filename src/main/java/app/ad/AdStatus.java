package app.ad;

/**
 * Status holder for one ad source. appId defaults to "", active to false, channel and useBundle to
 * 0, and sdkId and bundleId stay null until set.
 */
public class AdStatus {

    public String appId = "";
    public Integer sdkId;
    public int channel;
    public String bundleId;
    public int useBundle;

    public boolean active = false;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public Integer getSdkId() {
        return sdkId;
    }

    public void setSdkId(Integer sdkId) {
        this.sdkId = sdkId;
    }

    public int getUseBundle() {
        return useBundle;
    }

    public void setUseBundle(int useBundle) {
        this.useBundle = useBundle;
    }
}
