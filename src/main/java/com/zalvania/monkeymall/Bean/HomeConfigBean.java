/*
 * Copies nine string settings out of a JSONObject once, in the constructor, and exposes each
 * through a getter with no setter, so new JSON means building a new instance. Any absent key reads
 * as an empty string rather than null.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * describe：首页配置信息
 */

public class HomeConfigBean {
    private String homeOne;
    private String vipPrice;
    private String homeFour;
    private String homeTwo;
    private String homeThree;
    private String communityPic;
    private String navPic;
    private String communityTitle;
    private String homePic;

    public HomeConfigBean(JSONObject jsonObject) {
        homeOne=jsonObject.optString("homeOne");
        // vipPrice is kept as the string from the JSON, not parsed into a number, so a numeric
        // value such as 99.5 is stored as the text "99.5" and callers must parse it themselves.
        vipPrice=jsonObject.optString("vipPrice");
        homeFour=jsonObject.optString("homeFour");
        homeTwo=jsonObject.optString("homeTwo");
        homeThree=jsonObject.optString("homeThree");
        communityPic=jsonObject.optString("communityPic");
        navPic=jsonObject.optString("navPic");
        communityTitle=jsonObject.optString("communityTitle");
        homePic=jsonObject.optString("homePic");
    }

    public String getCommunityPic() {
        return communityPic;
    }

    public String getCommunityTitle() {
        return communityTitle;
    }

    public String getHomePic() {
        return homePic;
    }

    public String getNavPic() {
        return navPic;
    }

    public String getHomeFour() {
        return homeFour;
    }

    public String getHomeOne() {
        return homeOne;
    }

    public String getHomeThree() {
        return homeThree;
    }

    public String getHomeTwo() {
        return homeTwo;
    }

    public String getVipPrice() {
        return vipPrice;
    }
}
