/*
 * Parses a goods review from JSON and builds nested beans for the merchant reply, the reviewing
 * user and the attached pictures. Each of these parts is optional in the input.
 */
package com.zalvania.monkeymall.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe：商品评论
 */

public class CommentBean {
    private String content;
    private int goodsScore;
    private int replyId;
    private GoodsCommentBean reply;
    private UserInfoBean user;
    private List<CommentStorageBean> storages;

    public CommentBean(JSONObject jsonObject) {
        content = jsonObject.optString("content");
        goodsScore = jsonObject.optInt("goodsScore");
        replyId = jsonObject.optInt("replyId");

        //商家回复
        JSONObject replyObject = jsonObject.optJSONObject("reply");
        // reply stays null when the key is absent or does not hold an object, so callers of
        // getReply must check for null.
        if (replyObject != null) {
            reply = new GoodsCommentBean(replyObject);
        }

        //评论用户
        JSONObject userObject = jsonObject.optJSONObject("user");
        // The same rule holds for user: it is null unless an object is present.
        if (userObject != null) {
            user = new UserInfoBean(userObject);
        }

        //评论图片
        storages = new ArrayList<>();
        // Unlike reply and user, storages is always a list. It is empty when there are no
        // pictures, and entries that are not objects are dropped.
        JSONArray jsonArray = jsonObject.optJSONArray("storages");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                if (jsonObject1 != null) {
                    storages.add(new CommentStorageBean(jsonObject1));
                }
            }
        }
    }

    public String getContent() {
        return content;
    }

    public int getGoodsScore() {
        return goodsScore;
    }

    public int getReplyId() {
        return replyId;
    }

    public GoodsCommentBean getReply() {
        return reply;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public List<CommentStorageBean> getStorages() {
        return storages;
    }
}
