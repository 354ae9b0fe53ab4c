/*
 * Withdrawal request: amount as BigDecimal plus the trade password.
 */
package com.lt.app.data.req;

import java.math.BigDecimal;

public class WithdrawReq {
    public BigDecimal amount;

    public String tradePassword;
}
