/*
 * Order line item: product name, picture, unit price, count, line amount and its SKU attribute
 * pairs.
 */
package com.lt.app.data.res;

import java.math.BigDecimal;
import java.util.List;

public class OrderInfo {
    public Long id;
    public String name;
    public String skuAttr;
    public String topPic;
    public BigDecimal amount;
    public Integer number;
    public BigDecimal price;
    public List<OrderAttr> skuAttrs;
}
