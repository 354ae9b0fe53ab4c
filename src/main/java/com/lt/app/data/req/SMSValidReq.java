package com.lt.app.data.req;

public class SMSValidReq {
    public String mobile; // 手机号
    public String smsCode; // 短信验证码
    /**
     * A primitive int, so it is always sent and is 0 when unset.
     */
    public int behavior; // 行为

}
