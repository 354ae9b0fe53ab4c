/*
 * Password change payload holding the current password and the new one.
 */
package com.lt.app.data.req;

public class UpdatePasswordReq {
    public String password;
    public String newPassword;
}
