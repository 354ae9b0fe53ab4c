/*
 * One attribute value, linked to a product id and an attribute key id.
 */
package com.lt.app.data.res;

public class AttrVal {
    public Integer productId;
    public Long attrKeyId;
    public Long id;
    public String attrValue;
}
