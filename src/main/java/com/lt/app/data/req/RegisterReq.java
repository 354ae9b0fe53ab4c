/*
 * Registration payload: mobile, password, SMS code, trade password and a referral code.
 */
package com.lt.app.data.req;

public class RegisterReq {
    public String mobile; // 手机号
    public String password; // 密码
    public String smsCode; // 短信验证码
    public String tradePassword; // 交易密码
    public String referCode;
}
