/*
 * Task request carrying an id, a value t as a string, and a signature.
 */
package com.lt.app.data.req;

public class DoTaskReq {
    public Integer id; // ID
    public String t;
    public String sign; // 签名
}
