/*
 * Shared constants: the API base URL that App.initRetrofit uses, integer event codes, Hawk storage
 * keys and an app id.
 */
package com.lt.app.data;

public class Constants {

    public static final String BASE_URL = "https://api.shop.example";

    /**
     * Codes 1 to 9 and 100 to 102 are all distinct, so a receiver can tell events apart by value
     * alone.
     */
    public static final int EVENT_UPDATE_INFO = 1;
    public static final int EVENT_UPDATE_ADDRESS = 2;
    public static final int EVENT_SELECT_ADDRESS = 3;
    public static final int EVENT_ORDER = 4;
    public static final int EVENT_LOGIN = 5;
    public static final int EVENT_SELECT_CATEGORY = 6;
    public static final int EVENT_HOME_CATEGORY = 7;
    public static final int EVENT_BUY = 8;
    public static final int EVENT_TRADE_PASSWORD = 9;

    public static final int EVENT_AUTO_UPDATE = 100;

    // 支付宝支付相关
    public static final int EVENT_ALIPAY = 101;
    public static final int EVENT_ALIPAY_ERROR = 102;

    /**
     * Keys follow the same lt- prefix as the lt-token key read by App's auth interceptor.
     */
    public static final String HAWK_USER = "lt-user";

    public static final String HAWK_CONFIG = "lt-config";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
