/*
 * Builds the home-page model from one JSONObject by turning eight arrays into typed lists: three
 * banner lists of HomeBannerBean, two category lists of HomeCategoryBean and three goods lists of
 * GoodsBean. The constructor runs the same loop for each key, so the lists do not depend on each
 * other and the order in which they are parsed has no effect. A key that is absent or not an array
 * leaves its list empty, and any element that is not a JSON object is dropped. Every getter
 * therefore returns a non-null list once construction finishes, and it hands back the live list
 * rather than a copy.
 */
package com.zalvania.monkeymall.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe：首页数据
 */

public class HomeBean {
    /**
     * Created at declaration, unlike the other lists, which the constructor creates; field
     * initializers run before the constructor body, so banners already exists when the loop below
     * adds to it.
     */
    List<HomeBannerBean> banners=new ArrayList<>();
    List<HomeCategoryBean> oneCategories;
    List<HomeCategoryBean> twoCategories;
    List<HomeBannerBean> categoryBanners;
    List<HomeBannerBean> rankBanners;
    List<GoodsBean> goodses;
    List<GoodsBean> rankGoodses;
    List<GoodsBean> newGoodses;
    public HomeBean(JSONObject jsonObject) {
        // For input {"banners":[{...},5,null]} the loop runs three times: the object becomes one
        // HomeBannerBean, while optJSONObject returns null for 5 and for JSON null, so both are
        // skipped and the list ends with one entry.
        JSONArray bannersArray=jsonObject.optJSONArray("banners");
        if(bannersArray!=null){
            for (int i = 0; i < bannersArray.length(); i++) {
                JSONObject bannerObject=bannersArray.optJSONObject(i);
                if(bannerObject!=null){
                    banners.add(new HomeBannerBean(bannerObject));
                }
            }
        }
        // Each list is assigned before its key is read, so a missing key still leaves an empty
        // list rather than null.
        categoryBanners=new ArrayList<>();
        JSONArray categoryBannersArray=jsonObject.optJSONArray("categoryBanners");
        if(categoryBannersArray!=null){
            for (int i = 0; i < categoryBannersArray.length(); i++) {
                JSONObject bannerObject=categoryBannersArray.optJSONObject(i);
                if(bannerObject!=null){
                    categoryBanners.add(new HomeBannerBean(bannerObject));
                }
            }
        }
        rankBanners=new ArrayList<>();
        JSONArray rankBannersArray=jsonObject.optJSONArray("rankBanners");
        if(rankBannersArray!=null){
            for (int i = 0; i < rankBannersArray.length(); i++) {
                JSONObject bannerObject=rankBannersArray.optJSONObject(i);
                if(bannerObject!=null){
                    rankBanners.add(new HomeBannerBean(bannerObject));
                }
            }
        }
        oneCategories=new ArrayList<>();
        JSONArray oneCategoriesArray=jsonObject.optJSONArray("oneCategories");
        if(oneCategoriesArray!=null){
            for (int i = 0; i < oneCategoriesArray.length(); i++) {
                JSONObject oneCategoriesObject=oneCategoriesArray.optJSONObject(i);
                if(oneCategoriesObject!=null){
                    oneCategories.add(new HomeCategoryBean(oneCategoriesObject));
                }
            }
        }
        twoCategories=new ArrayList<>();
        JSONArray twoCategoriesArray=jsonObject.optJSONArray("twoCategories");
        if(twoCategoriesArray!=null){
            for (int i = 0; i < twoCategoriesArray.length(); i++) {
                JSONObject twoCategoriesObject=twoCategoriesArray.optJSONObject(i);
                if(twoCategoriesObject!=null){
                    twoCategories.add(new HomeCategoryBean(twoCategoriesObject));
                }
            }
        }
        // All three goods lists parse into GoodsBean and differ only in the key they read.
        goodses=new ArrayList<>();
        JSONArray goodsesArray=jsonObject.optJSONArray("goodses");
        if(goodsesArray!=null){
            for (int i = 0; i < goodsesArray.length(); i++) {
                JSONObject goodsesObject=goodsesArray.optJSONObject(i);
                if(goodsesObject!=null){
                    goodses.add(new GoodsBean(goodsesObject));
                }
            }
        }
        rankGoodses=new ArrayList<>();
        JSONArray rankGoodsesArray=jsonObject.optJSONArray("rankGoodses");
        if(rankGoodsesArray!=null){
            for (int i = 0; i < rankGoodsesArray.length(); i++) {
                JSONObject rankGoodsesObject=rankGoodsesArray.optJSONObject(i);
                if(rankGoodsesObject!=null){
                    rankGoodses.add(new GoodsBean(rankGoodsesObject));
                }
            }
        }
        newGoodses=new ArrayList<>();
        JSONArray newGoodsesArray=jsonObject.optJSONArray("newGoodses");
        if(newGoodsesArray!=null){
            for (int i = 0; i < newGoodsesArray.length(); i++) {
                JSONObject newGoodsesObject=newGoodsesArray.optJSONObject(i);
                if(newGoodsesObject!=null){
                    newGoodses.add(new GoodsBean(newGoodsesObject));
                }
            }
        }
    }

    public List<GoodsBean> getNewGoodses() {
        return newGoodses;
    }

    public List<GoodsBean> getRankGoodses() {
        return rankGoodses;
    }

    public List<GoodsBean> getGoodses() {
        return goodses;
    }

    /**
     * Returns the same list instance the constructor filled, so adding or removing entries through
     * it changes what every later caller of this getter sees.
     */
    public List<HomeBannerBean> getBanners() {
        return banners;
    }

    public List<HomeCategoryBean> getOneCategories() {
        return oneCategories;
    }

    public List<HomeCategoryBean> getTwoCategories() {
        return twoCategories;
    }

    public List<HomeBannerBean> getCategoryBanners() {
        return categoryBanners;
    }

    public List<HomeBannerBean> getRankBanners() {
        return rankBanners;
    }
}
