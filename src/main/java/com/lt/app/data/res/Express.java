/*
 * Shipment record pairing an express company name with its express number.
 */
package com.lt.app.data.res;

public class Express {
    public String company;
    public String expressNo;
}
