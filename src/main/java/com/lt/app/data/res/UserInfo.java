/*
 * User profile with account, referral, level and balance fields plus status flags; sex() turns the
 * gender code into a label.
 */
package com.lt.app.data.res;

public class UserInfo {
    public Integer id;
    public String mobile;

    public String nickName;
    public String realName;

    public Integer referId;
    public String referMobile;
    public String starMobile;

    public String referCode;
    public String referUrl;

    public int level;
    public String levelName;
    public String avatar;

    public String profit;

    public String balance;

    public String point;

    public Boolean isAuth;
    public Boolean isSign;
    public Boolean isTradePassword;
    public Boolean isBank;
    public Integer gender;
    public String idCard;


    /**
     * Null or 0 gives "未知", 1 gives "女", and any other value, such as 2, gives "男".
     */
    public String sex(){
        if(gender == null) return "未知";
        else {
            if(gender == 0) return "未知";
            else if(gender == 1) return "女";
            else return "男";
        }
    }
}
