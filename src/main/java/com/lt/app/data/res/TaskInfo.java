/*
 * Task summary: profit amount, numeric task status and its display text.
 */
package com.lt.app.data.res;

import java.math.BigDecimal;

public class TaskInfo {
    public BigDecimal profit;
    public Integer taskStatus;
    public String taskText;
}
