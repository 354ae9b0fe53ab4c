/*
 * Named attribute grouping a list of AttrVal values under one name.
 */
package com.lt.app.data.res;

import java.util.List;

public class Attr {
    public String name;
    public List<AttrVal> val;

}
