/*
 * Plain record of one asset bill entry, with its size held as BigDecimal.
 */
package com.lt.app.data.res;

import java.math.BigDecimal;

public class AssetBill {
    public Long id;
    public Integer operate;
    public BigDecimal size;
    public String createTime;
    public String text;
}
