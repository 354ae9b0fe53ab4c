/*
 * Order record with payment, shipping and timing fields, its line items in sub, and a label for
 * the pay method.
 */
package com.lt.app.data.res;

import java.math.BigDecimal;
import java.util.List;

public class Order {
    public String createTime;
    public String statusText;
    public Long orderId;
    public String orderNo;
    public Integer payWay;
    public String payTime;
    public Integer status;
    public Long expireTime;
    public BigDecimal amount;

    public String address;
    public String deliveryTime;
    public String completeTime;
    public String cancelTime;
    public String expressCompanyName;
    public String expressNo;
    public Integer refundStatus;

    public List<OrderInfo> sub;

    /**
     * Maps payWay 3 to "支付宝", 2 to "微信", and any other code to "未知".
     */
    public String payWayName(){
        if(payWay == 3) return "支付宝";
        if(payWay == 2) return "微信";
        return "未知";
    }
}
