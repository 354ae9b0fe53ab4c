/*
 * Cart line holding product, SKU, quantity, price and a check flag; Serializable, so it fits
 * Intent extras.
 */
package com.lt.app.data.res;

import java.io.Serializable;
import java.math.BigDecimal;

public class Cart implements Serializable {
    public boolean check;
    public String productName;
    public String skuName;
    public Long id;
    public Integer number;
    public String pic;
    public BigDecimal price;
    public Integer productId;
    public Integer skuId;
}
