/*
 * Trade password payload paired with the SMS code that confirms it.
 */
package com.lt.app.data.req;

public class UpdateTradePasswordReq {
    public String tradePassword;
    public String smsCode;
}
