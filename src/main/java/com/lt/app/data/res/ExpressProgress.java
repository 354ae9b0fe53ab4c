/*
 * One progress entry of a shipment: an id, a time string and context text.
 */
package com.lt.app.data.res;

public class ExpressProgress {
    public Long id;
    public String time;
    public String context;
}
