/*
 * Order request with a note, an address id and Sku lines, each giving a cart id, a SKU id and a
 * quantity.
 */
package com.lt.app.data.req;

import java.util.List;

public class CreateOrderReq {

    public static class Sku {
        public Long cartId; // 购物车ID
        public Integer skuId; // 商品SKU ID
        public Integer num; // 购买数量
    }

    public String note; // 订单备注
    public Long addressId; // 收货地址ID
    public List<Sku> list;
}
