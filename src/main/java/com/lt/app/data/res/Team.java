/*
 * Team member entry with level, avatar, name and phone fields, amount and counts, auth flag, task
 * status and creation time.
 */
package com.lt.app.data.res;

import java.math.BigDecimal;

public class Team {
    public Integer level;
    public String avatar;
    public String levelName;
    public BigDecimal amount;
    public Integer number;
    public Integer validNumber;
    public String name;
    public String mobile;
    public String starMobile;
    public Boolean isAuth;
    public Integer taskStatus;
    public String createTime;
}
