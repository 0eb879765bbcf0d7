/*
 * Parses an invoice record from JSON into a Serializable bean whose fields are fixed at
 * construction and read through getters.
 */
package com.zalvania.monkeymall.Bean;

import java.io.Serializable;

import org.json.JSONObject;

//发票信息
public class BillBean implements Serializable {
    private int id;
    private int type;
    private String feeNo;
    private String name;
    private String phone;
    private int isDefault;

    /**
     * Absent numeric keys become 0 through optInt, so a record without type matches neither 1 nor
     * 2 in the getter's comment.
     */
    public BillBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        type = jsonObject.optInt("type");
        feeNo = jsonObject.optString("feeNo");
        name = jsonObject.optString("name");
        phone = jsonObject.optString("phone");
        isDefault = jsonObject.optInt("isDefault");
    }

    public int getId() {
        return id;
    }

    //1个人 2公司
    public int getType() {
        return type;
    }

    //税号
    public String getFeeNo() {
        return feeNo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
