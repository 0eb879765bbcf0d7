/*
 * Holds one tracking entry, a time string and a remark, which can be read and written through
 * getters and setters.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class PostInfoBean {
    /**
     * Both values are kept as plain strings; no date parsing happens here.
     */
    private String datetime;
    private String remark;

    // 物流轨迹的一条记录；传入null时为空记录，由调用方通过set方法填写
    public PostInfoBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            datetime = jsonObject.optString("datetime");
            remark = jsonObject.optString("remark");
        }
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
