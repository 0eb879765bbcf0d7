/*
 * Holds only the specification string of an order line's product, read from the nested product
 * object that GoodsOrderBean passes in.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsOrderProductBean {
    private String specification;

    public GoodsOrderProductBean(JSONObject object) {
        specification = object.optString("specification");
    }

    public String getSpecification() {
        return specification;
    }
}
