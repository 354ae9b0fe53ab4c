/*
 * Withdrawal record with amount, fee, order number, status code and its text.
 */
package com.lt.app.data.res;

import java.math.BigDecimal;

public class Withdraw {
    public BigDecimal amount;
    public String createTime;
    public BigDecimal fee;
    public String orderNo;
    public Integer status;
    public String statusText;
}
