/*
 * Identity verification payload holding a real name and an ID card number.
 */
package com.lt.app.data.req;

public class AuthReq {
    public String realName; // 用户真实姓名
    public String idCard; // 身份证号码
}
