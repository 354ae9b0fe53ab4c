/*
 * Captcha record with two string fields, guest and image.
 */
package com.lt.app.data.res;

public class Captcha {
    public String guest;
    public String image;
}
