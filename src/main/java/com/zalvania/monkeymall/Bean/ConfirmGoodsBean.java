/*
 * Reuses CarGoodsBean's parsing, including the specifications joining, for order-confirmation
 * lines.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * 确认订单中的一行商品（与购物车商品同一结构）
 */
public class ConfirmGoodsBean extends CarGoodsBean {

    public ConfirmGoodsBean(JSONObject jsonObject) {
        super(jsonObject);
    }
}
