/*
 * Shipment view data: number, company name and icon, plus grouped progress lists.
 */
package com.lt.app.data.res;

import java.util.List;

public class ExpressVO {
    public String expressNo;
    public String expressCompanyIcon;
    public String expressCompanyName;
    public List<ExpressProgressList> progress;
}
