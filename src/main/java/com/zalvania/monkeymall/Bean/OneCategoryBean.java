/*
 * Reads the same five keys as HomeCategoryBean (iconUrl, level, name, picUrl, id) into a separate
 * class that is not Serializable; absent strings become empty strings and an absent id becomes 0.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class OneCategoryBean {
    private String iconUrl;
    private String level;
    private String name;
    private String picUrl;
    private int id;

    public OneCategoryBean(JSONObject jsonObject) {
        iconUrl=jsonObject.optString("iconUrl");
        level=jsonObject.optString("level");
        name=jsonObject.optString("name");
        picUrl=jsonObject.optString("picUrl");
        id=jsonObject.optInt("id");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
