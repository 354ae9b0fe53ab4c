/*
 * Lenient converters from untyped values to Boolean, Integer, long and String that substitute
 * defaults for null or unparsable input instead of throwing.
 */
package app.ad.util;

/**
 * 数据解析
 */
public class ValueParser {
    
     public static Boolean toBoolean(Object value) {
         if (value == null) {
             return Boolean.FALSE;
         }
        // Only a value whose text is "true", ignoring case, gives TRUE; every other value,
        // including "1", gives FALSE.
        return Boolean.valueOf(value.toString());
    }

     public static Integer toInteger(Object value) {
        // null becomes "" and fails parsing, so the result is 0; "12abc" also gives 0.
        return toIntOrDefault(toText(value), 0);
    }

     public static Integer toIntOrDefault(Object value, int defaultValue) {
        if (value == null) {
            return Integer.valueOf(defaultValue);
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (Exception e) {
            return Integer.valueOf(defaultValue);
        }
    }

    
    public static long toLong(Object value) {
        return toLongOrDefault(toText(value), 0);
    }
    
    public static long toLongOrDefault(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.toString());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * The value is cast without a type check, so a value of a different type is returned unchanged
     * and fails only where the caller uses it as T; null or a value whose text is empty yields the
     * default.
     */
    public static <T> T valueOrDefault(Object value, T defaultValue) {
        if ( value == null || isEmpty(toText(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
