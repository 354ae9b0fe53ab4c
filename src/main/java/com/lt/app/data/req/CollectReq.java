/*
 * Bank card payload: bank name, branch address, card number and SMS code.
 */
package com.lt.app.data.req;

public class CollectReq {
    public String bankName;
    public String bankAddress;
    public String smsCode;
    public String bankCard;
}
