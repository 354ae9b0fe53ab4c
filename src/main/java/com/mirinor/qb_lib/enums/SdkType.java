package com.mirinor.qb_lib.enums;

/** The ad networks, by the sdkId the ad server gives them. */
public enum SdkType {
    TYPE_CJS(1), TYPE_GDT(2), TYPE_BD(3), TYPE_SigMob(4), TYPE_KS(5), TYPE_GDT2(6);

    private final int value;

    SdkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
