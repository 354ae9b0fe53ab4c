package com.mirinor.qb_lib.enums;

/** The ad formats; the value keys the stored frequency records and rotation. */
public enum AdType {
    TYPE_splash(1, "splash"), TYPE_banner(2, "banner"), TYPE_interaction(3, "interaction"), TYPE_Feed(4, "feed"),
    TYPE_native(5, "native"), TYPE_rewardVideo(6, "rewardVideo"), TYPE_drawFeed(7, "drawFeed");

    private final int value;
    private final String label;

    AdType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
