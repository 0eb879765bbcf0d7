/*
 * Holds one category entry read from a JSONObject: four string fields and an integer id, with
 * read-only getters. Missing string keys become empty strings and a missing or non-numeric id
 * becomes 0, and the class is Serializable so instances can be passed on in serialized form.
 */
package com.zalvania.monkeymall.Bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * describe：首页分类
 */

public class HomeCategoryBean implements Serializable{
    private String iconUrl;
    private String level;
    private String name;
    private String picUrl;
    private int id;

    public HomeCategoryBean(JSONObject jsonObject) {
        iconUrl=jsonObject.optString("iconUrl");
        level=jsonObject.optString("level");
        name=jsonObject.optString("name");
        picUrl=jsonObject.optString("picUrl");
        id=jsonObject.optInt("id");
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLevel() {
        return level;
    }
}
