/*
 * One name and value pair describing an order line's SKU.
 */
package com.lt.app.data.res;

public class OrderAttr {
    public String name;
    public String val;
}
