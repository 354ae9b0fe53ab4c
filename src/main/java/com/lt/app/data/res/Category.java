/*
 * Category with id, name, icon and the products listed under it.
 */
package com.lt.app.data.res;

import java.util.List;

public class Category {
    public int id;
    public String name;
    public String icon;
    public List<Product> product;
}
