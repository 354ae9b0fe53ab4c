/*
 * Login payload holding a mobile number and a password.
 */
package com.lt.app.data.req;

public class LoginReq {
    public String mobile;
    public String password;
}
