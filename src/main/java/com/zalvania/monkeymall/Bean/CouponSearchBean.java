/*
 * Holds the same fields as CouponBean except the start and end times, filled from a JSON object
 * with org.json opt getters and exposed through getters.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class CouponSearchBean {
    private double discount;
    private double min;
    private String introduce;
    private String name;
    private int distributionId;
    private int surplus;
    private int total;
    private int id;

    /**
     * The argument must not be null. Missing integer keys become 0, and a missing discount or min
     * becomes NaN.
     */
    public CouponSearchBean(JSONObject jsonObject) {
        discount = jsonObject.optDouble("discount");
        min = jsonObject.optDouble("min");
        introduce = jsonObject.optString("introduce");
        name = jsonObject.optString("name");
        distributionId = jsonObject.optInt("distributionId");
        id = jsonObject.optInt("id");
        surplus = jsonObject.optInt("surplus");
        total = jsonObject.optInt("total");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getDiscount() {
        return discount;
    }

    public double getMin() {
        return min;
    }

    public int getDistributionId() {
        return distributionId;
    }

    public int getSurplus() {
        return surplus;
    }

    public int getTotal() {
        return total;
    }

    public String getIntroduce() {
        return introduce;
    }
}
