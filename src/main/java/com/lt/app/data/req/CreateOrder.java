/*
 * Serializable order result: id, order number, amount due as BigDecimal, and an int expiry time.
 */
package com.lt.app.data.req;

import java.io.Serializable;
import java.math.BigDecimal;

public class CreateOrder implements Serializable {
    public Long orderId; // 订单ID
    public String orderNo; // 订单编号
    public BigDecimal amount; // 订单需支付的金额
    public int expireTime; // 支付过期时间
}
