/*
 * Builds one user's profile from a JSONObject in the constructor: seven strings, a boolean, seven
 * ints, a double and a long, all read once and exposed through getters with no setters. Missing
 * strings become empty strings, missing ints and the long become 0, the boolean becomes false, and
 * subProfit becomes NaN.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * describe：用户信息
 */

public class UserInfoBean {
    private String headImageUrl;
    private String name;
    private String nickName;
    private String phone;
    private String sex;
    private String born;
    private String wxNickName;
    private boolean isNew;
    private int id;
    private int vipNumber;
    /**
     * vipStatus and isBind are ints rather than booleans, so a JSON true or false under these keys
     * reads as 0.
     */
    private int vipStatus;
    private int version;
    private int isBind;
    private int check2;
    private double subProfit;
    private long vipEndTime;
    private int receiveCouponStatus;
    public UserInfoBean(JSONObject jsonObject) {
        headImageUrl=jsonObject.optString("headImageUrl");
        name=jsonObject.optString("name");
        nickName=jsonObject.optString("nickName");
        phone=jsonObject.optString("phone");
        sex=jsonObject.optString("sex");
        born=jsonObject.optString("born");
        wxNickName=jsonObject.optString("wxNickName");
        // optBoolean accepts a JSON boolean or the strings "true" and "false" in any letter case;
        // any other value, including 1, gives false.
        isNew=jsonObject.optBoolean("isNew");
        id=jsonObject.optInt("id");
        vipNumber=jsonObject.optInt("vipNumber");
        vipStatus=jsonObject.optInt("vipStatus");
        version=jsonObject.optInt("version");
        isBind=jsonObject.optInt("isBind");
        check2=jsonObject.optInt("check2");
        subProfit=jsonObject.optDouble("subProfit");
        // vipEndTime is a long, so a value past the int range is kept whole, unlike the int
        // fields, which hold only int-range values.
        vipEndTime=jsonObject.optLong("vipEndTime");
        receiveCouponStatus=jsonObject.optInt("receiveCouponStatus");
    }

    public boolean isNew() {
        return isNew;
    }

    public int getCheck2() {
        return check2;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public int getReceiveCouponStatus() {
        return receiveCouponStatus;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public double getSubProfit() {
        return subProfit;
    }

    public String getBorn() {
        return born;
    }

    public int getIsBind() {
        return isBind;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public int getVipNumber() {
        return vipNumber;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }
}
