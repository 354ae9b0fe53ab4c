/*
 * Product detail with price strings, pictures, its SKU list and attribute groups; prices here are
 * strings, while Sku uses BigDecimal.
 */
package com.lt.app.data.res;

import java.util.List;

public class Product {
    public Integer id;
    public Integer cId;
    public String maxPrice;
    public String minPrice;
    public String price;
    public String name;
    public String point;
    public List<String> pics;
    public String topPic;
    public String details;
    public String originalPrice;
    public List<Sku> skus;
    public List<Attr> skuAttrs;
}
