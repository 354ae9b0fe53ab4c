/*
 * Pairs an order id with a trade password; the no-argument constructor leaves both null.
 */
package com.lt.app.data.req;

public class BaseOrderReq {

    public Long orderId; // 订单ID
    public String tradePassword; // 交易密码

    public BaseOrderReq() {

    }

    public BaseOrderReq(Long id, String password) {
        orderId = id;
        tradePassword = password;
    }

}
