/*
 * Banner record pairing a cover image URL with a jump URL.
 */
package com.lt.app.data.res;

public class Banner {
    public String coverUrl;
    public String jumpUrl;
}
