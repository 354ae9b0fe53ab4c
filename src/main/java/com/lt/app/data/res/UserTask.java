/*
 * Task progress record whose helpers turn times, limits and status into a percentage string, a
 * color resource id and a status label.
 */
package com.lt.app.data.res;

import com.lt.app.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UserTask {
    public Long id;
    public Integer memberId;
    public Long orderId;
    public String orderNo;
    public Integer times;
    public Integer limits;
    public Integer source;
    public Integer status;
    public BigDecimal point;
    public BigDecimal amount;
    public BigDecimal frozenAmount;
    public String createTime;
    public Boolean isComplete;

    /**
     * Floors times*100/limits to two decimals: times 1 and limits 3 give 100/3 = 33.33, so
     * "33.33%". A zero in either field returns "0.00%" before any division.
     */
    public String percent(){
        if(times == 0 || limits == 0) return "0.00%";
        BigDecimal percentage = BigDecimal.valueOf(times * 100).divide(BigDecimal.valueOf(limits), 2, RoundingMode.FLOOR);
        return percentage.toPlainString() + "%";
    }

    /**
     * Returns a color resource id; status codes map the same way as in statusText.
     */
    public int statusColor(){
        if(status == 0) return R.color.task_locked;
        else if(status == 1) return R.color.task_started;
        else return R.color.c_gray;
    }

    public String statusText(){
        if(status == 0) return "锁定中";
        else if(status == 1) return "已开始";
        else return "已结束";
    }

}
