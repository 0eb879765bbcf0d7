/*
 * Reads three strings and an integer update state from a JSONObject and exposes them through
 * getters; absent strings become empty strings.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class HomeVersionBean {
    private String updateContent;
    private String updateAddress;
    private String verInformat;
    private int updateState;
    public HomeVersionBean(JSONObject jsonObject) {
        updateContent=jsonObject.optString("updateContent");
        updateAddress=jsonObject.optString("updateAddress");
        verInformat=jsonObject.optString("verInformat");
        // A missing or non-numeric updateState yields 0, so a sent 0 cannot be told apart from an
        // absent value.
        updateState=jsonObject.optInt("updateState");
    }

    public int getUpdateState() {
        return updateState;
    }

    public String getUpdateAddress() {
        return updateAddress;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getVerInformat() {
        return verInformat;
    }
}
