/*
 * Pairs an integer id with a long value t.
 */
package com.lt.app.data;

public class SignTask {
    public Integer id;
    public Long t;
}
