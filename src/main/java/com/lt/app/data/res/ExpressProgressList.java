/*
 * Named progress group with a status code and its ExpressProgress entries.
 */
package com.lt.app.data.res;

import java.util.List;

public class ExpressProgressList {
    public String name;
    public Integer status;
    public List<ExpressProgress> list;
}
