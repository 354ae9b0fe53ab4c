package com.mirinor.qb_lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's address and carrier, for the ad SDK's uploads. */
public class NetworkUtil {

    /** The first IPv4 address of a network interface that is up and not loopback, or "". */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The carrier code (MCC and MNC, e.g. 46000), or 0 when there is none. */
    public static int getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator) || !TextUtils.isDigitsOnly(operator)) return 0;
        return Integer.parseInt(operator);
    }
}
