package com.zalvania.monkeymall.Bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 确认订单的收货地址
 */
public class ConfirmAddressBean implements Serializable {
    private int id;
    private String name;
    private String tel;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    private int isDefault;
    private String msg;//标签 1家 2公司 其他学校

    public ConfirmAddressBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        tel = jsonObject.optString("tel");
        province = jsonObject.optString("province");
        city = jsonObject.optString("city");
        area = jsonObject.optString("area");
        addressDetail = jsonObject.optString("addressDetail");
        isDefault = jsonObject.optInt("isDefault");
        msg = jsonObject.optString("msg");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getMsg() {
        return msg;
    }
}
