/*
 * Wraps a single review-picture URL read from the "url" key of a JSON object.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * describe：评论图片
 */

public class CommentStorageBean {
    private String url;

    public CommentStorageBean(JSONObject jsonObject) {
        url = jsonObject.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
