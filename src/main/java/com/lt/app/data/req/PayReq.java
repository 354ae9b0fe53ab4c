package com.lt.app.data.req;

public class PayReq {
    public Long orderId; // 订单ID
    /**
     * source is 1 unless changed; payWay is 0 when never set.
     */
    public int source = 1; // 支付来源
    public int payWay; // 支付方式
    public String tradePassword; // 交易密码
}
