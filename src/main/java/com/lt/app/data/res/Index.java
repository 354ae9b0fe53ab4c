/*
 * Bundles one Notice with the banner list and the category list.
 */
package com.lt.app.data.res;

import java.util.List;

public class Index {
    public Notice notice;
    public List<Banner> banner;
    public List<Category> category;
}
