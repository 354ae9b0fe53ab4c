/*
 * One page of results with its position and totals; pageMax rounds total divided by pageSize up,
 * so 25 items at 10 per page give 2 full pages plus 1, which is 3.
 */
package com.lt.app.data;

import java.util.List;

public class Paged<T> {
    public long page;
    public long pageSize;
    public long total;
    public List<T> list;

    public int pageMax(){
        // A pageSize of 0 throws ArithmeticException here, and a total of 0 gives 0 pages.
        long remainder = total % pageSize;
        int fullPages = (int) (total / pageSize);
        if (remainder == 0) {
            return fullPages;
        }
        return fullPages + 1;
    }
}
