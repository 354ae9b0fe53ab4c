/*
 * Region node whose sub list nests child City objects into a tree.
 */
package com.lt.app.data.res;

import java.util.List;

public class City {
    public int id;
    public String name;
    public int level;
    public List<City> sub;
}
