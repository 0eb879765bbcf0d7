/*
 * Parses one delivery-address record from a JSON object into a Serializable bean. Every field is
 * set once in the constructor and read only through getters, so the object can be passed whole
 * between screens.
 */
package com.zalvania.monkeymall.Bean;

import java.io.Serializable;

import org.json.JSONObject;

//收货地址
public class AddressBean implements Serializable {
    private int id;
    private String name;
    private String tel;
    private String province;
    private String city;
    private String area;
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String addressDetail;
    private int isDefault;
    private String msg;

    /**
     * Missing keys do not throw: optInt gives 0 for id and isDefault, and each string field falls
     * back to the library's optString default.
     */
    public AddressBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        tel = jsonObject.optString("tel");
        province = jsonObject.optString("province");
        city = jsonObject.optString("city");
        area = jsonObject.optString("area");
        provinceCode = jsonObject.optString("provinceCode");
        cityCode = jsonObject.optString("cityCode");
        areaCode = jsonObject.optString("areaCode");
        addressDetail = jsonObject.optString("addressDetail");
        isDefault = jsonObject.optInt("isDefault");
        // The isNull test turns both an absent key and an explicit JSON null into an empty string,
        // so getMsg never returns null or the text "null".
        msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg", "");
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

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public int getIsDefault() {
        return isDefault;
    }

    //标签 1家 2公司 3学校
    public String getMsg() {
        return msg;
    }
}
