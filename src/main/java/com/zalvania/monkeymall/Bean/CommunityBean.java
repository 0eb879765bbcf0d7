/*
 * Parses a community article from JSON. Unlike most beans here, fenNum, zaiNum and the public flag
 * can change after parsing, so counts can be updated in place on the object already held.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * describe：社区文章
 */

public class CommunityBean {
    private int id;
    private String title;
    private String title2;
    private String url;
    private String content;
    private int fenNum;
    private int zaiNum;
    public boolean flag;//当前用户是否点赞

    public CommunityBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        title = jsonObject.optString("title");
        title2 = jsonObject.optString("title2");
        url = jsonObject.optString("url");
        content = jsonObject.optString("content");
        fenNum = jsonObject.optInt("fenNum");
        zaiNum = jsonObject.optInt("zaiNum");
        // optBoolean yields false when flag is missing, so an absent value reads as not liked.
        flag = jsonObject.optBoolean("flag");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public int getFenNum() {
        return fenNum;
    }

    /**
     * The setters change only this object; nothing here sends the new count anywhere.
     */
    public void setFenNum(int fenNum) {
        this.fenNum = fenNum;
    }

    public int getZaiNum() {
        return zaiNum;
    }

    public void setZaiNum(int zaiNum) {
        this.zaiNum = zaiNum;
    }
}
