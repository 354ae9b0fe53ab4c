/*
 * Update info; AboutActivity treats update > 0 as a newer version being available.
 */
package com.lt.app.data.res;

public class AppVersion {
    public int update;
    public int show;
    public String updateVersion;
    public String updateContent;
    public String downloadUrl;
}
