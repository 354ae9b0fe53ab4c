/*
 * Cart payload naming a SKU and a quantity, both boxed and nullable.
 */
package com.lt.app.data.req;

public class CartReq {
    public Integer skuId;
    public Integer number;
}
