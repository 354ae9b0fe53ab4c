/*
 * Pay response linking an order id and pay way to a URL.
 */
package com.lt.app.data.res;

public class OrderPay {
    public Long orderId;
    public int payWay;
    public String url;
}
