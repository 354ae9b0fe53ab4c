/*
 * One SKU with its attribute id string, picture, prices, stock, sales and point grant.
 */
package com.lt.app.data.res;

import java.math.BigDecimal;

public class Sku {
    public Integer id;
    public String skuAttrId;
    public String pic;
    public BigDecimal price;
    public BigDecimal originalPrice;
    public Integer stock;
    public Integer sales;
    public BigDecimal givePoint;
}
