/*
 * Reuses AddressBean's JSON parsing unchanged for the order-confirmation address.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * 确认订单的收货地址（与收货地址同一结构）
 */
public class ConfirmAddressBean extends AddressBean {

    public ConfirmAddressBean(JSONObject jsonObject) {
        super(jsonObject);
    }
}
