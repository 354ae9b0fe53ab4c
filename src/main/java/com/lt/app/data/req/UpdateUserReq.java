package com.lt.app.data.req;

public class UpdateUserReq {
    public String nickName; // 昵称
    public String avatar; // 头像链接
    /**
     * Boxed, so fields left null are not sent.
     */
    public Integer gender; // 性别
}
