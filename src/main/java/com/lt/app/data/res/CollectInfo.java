/*
 * Bank card number, bank name and bank address for one account.
 */
package com.lt.app.data.res;

public class CollectInfo {
    public String bankCard;
    public String bankName;
    public String bankAddress;
}
