/*
 * Password reset payload: mobile number, new password and SMS code.
 */
package com.lt.app.data.req;

public class ForgetReq {

    public String mobile;
    public String password;
    public String smsCode;
}
