/*
 * Config holding an agreement URL, AppVersion update info, and bucket, domain, endpoint and region
 * strings.
 */
package com.lt.app.data.res;

public class Config {
    public String agreeUrl;
    public AppVersion appUpdate;
    public String bucketName;
    public String domain;
    public String endPoint;
    public String region;
}
