/*
 * SMS send request; behavior is an int that stays 0 unless set.
 */
package com.lt.app.data.req;

public class SMSSendReq {
    public String mobile; // 手机号
    public String text;
    public String guest;
    public int behavior; // 行为
}
