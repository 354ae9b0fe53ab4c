// Stand-in for the GDT ad SDK: when app downloads ask for confirmation.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
