/*
 * Derives a device identifier. getDeviceFingerprint gathers an IMEI (always empty here), the
 * Android ID, Build.SERIAL and a UUID built from Build fields, joins the non-empty ones with "|",
 * hashes the string with SHA-1 and returns it as uppercase hex. buildDeviceUuid is deterministic
 * for a given set of Build values, so the fingerprint repeats across calls on the same device.
 */
package app.ad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    /**
     * 生成设备UUID
     * @return String
     */
    public static String buildDeviceUuid() {

        String uuid = "uuid" + Build.ID + Build.DEVICE +  Build.BOARD
                + Build.BRAND + Build.HARDWARE + Build.PRODUCT
                + Build.MODEL + Build.SERIAL ;

        // Each int hashCode is sign-extended into a long half of the UUID; removing the dashes
        // leaves 32 hex characters, so the result is never empty.
        return new UUID(uuid.hashCode(), Build.SERIAL.hashCode()).toString().replace("-", "");
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception is printed and "" is returned; a missing setting can still yield null,
            // which callers must accept.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 字节数组转大写十六进制字符串
     *
     * @param bytes
     * @return String
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so this maps them to 0..255; for example -1 becomes 255 and
            // prints "ff", while 10 is below 16 and prints "0a", keeping two digits per byte.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(digital));
        }
        return hex.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * Takes the sha1 of the argument and returns the result as a byte array.
     *
     * @return byte[]
     */
    public static byte[] sha1(String content) {
        byte[] sha1;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(content.getBytes("UTF-8"));
            sha1 = digest.digest();
        } catch (Exception e) {
            // On failure the result is an empty array, which bytesToHex turns into "" and
            // getDeviceFingerprint then answers with null.
            sha1 = "".getBytes();
        }
        return sha1;
    }

    public static String getImei() {
        return "";
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * 采集设备指纹
     *
     * @return String
     */
    public static String getDeviceFingerprint(Context context) {
        StringBuilder sb = new StringBuilder();
        String imei = getImei();
        String androidId = getAndroidId(context);
        String serial = getSerial();
        String uuid = buildDeviceUuid();
        // Parts are appended in a fixed order (imei, androidId, serial, uuid), so the hash is
        // stable only while that order is kept; since the UUID part is always 32 characters, the
        // builder is never empty here.
        if (imei != null && imei.length() > 0) {
            sb.append(imei).append("|");
        }
        if (androidId != null && androidId.length() > 0) {
            sb.append(androidId).append("|");
        }
        if (serial != null && serial.length() > 0) {
            sb.append(serial).append("|");
        }
        if (uuid != null && uuid.length() > 0) {
            sb.append(uuid);
        }
        if (sb.length() > 0) {
            try {
                byte[] sha1 = sha1(sb.toString());
                String fingerprint = bytesToHex(sha1);
                if (fingerprint != null && fingerprint.length() > 0) {
                    return fingerprint;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
