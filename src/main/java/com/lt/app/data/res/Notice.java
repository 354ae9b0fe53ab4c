/*
 * Notice with title, content, creation time string and a jump URL.
 */
package com.lt.app.data.res;

public class Notice {
    public int id;
    public String content;
    public String createTime;
    public String title;
    public String jumpUrl;
}
