/*
 * Parses one goods record from a JSONObject into text fields, integer counters and flags, six
 * prices as doubles, and four arrays turned into lists of GoodsFeelBean, GoodsBannerBean,
 * GoodsBjBean and GoodsRecordBean. All parsing happens in the constructor and the getters only
 * read, so an instance reflects a single JSON snapshot. Each list is created before its array is
 * read, so a missing array gives an empty list and non-object elements are skipped. Absent int
 * keys give 0 and absent price keys give NaN.
 */
package com.zalvania.monkeymall.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe：商品详情
 */

public class TwoGoodsDetailsBean {
    private String name;
    private int id;
    /**
     * isHot, isNew and isCollect are ints, not booleans, so a flag sent as JSON true or false
     * reads as 0; only numeric values come through.
     */
    private int isHot;
    private int isNew ;
    private String picUrl ;
    private String trait;
    /**
     * The six prices are read with optDouble, so each is NaN when its key is missing, and
     * comparisons such as minPrice < maxPrice then evaluate to false.
     */
    private double jiesheng;
    private double vipPrice;
    private double counterPrice;
    private double retailPrice;
    private double maxPrice;
    private double minPrice;
    private String unit ;
    private String detail ;
    private String brief;
    private String shareUrl ;
    private int badSize ;
    private int categoryOid;
    private int categoryTid ;
    private int merchantId ;
    private int praiseSize ;
    private int sortOrder ;
    private int volumeSize ;
    private int isCollect;
    private int number;
    private int commentSize;
    /**
     * haopingRate is read with optInt, so a fractional value such as 98.6 is cut to 98.
     */
    private int haopingRate;
    /**
     * The four lists are package-private, so classes in this package can reach them directly as
     * well as through the getters.
     */
    List<GoodsFeelBean> goodsAttrs;
    List<GoodsBannerBean> storages;
    List<GoodsRecordBean> goodsPinlvs;

    List<GoodsBjBean> goodsBjs;
    public TwoGoodsDetailsBean(JSONObject jsonObject) {
        name=jsonObject.optString("name");
        id=jsonObject.optInt("id");
        isHot=jsonObject.optInt("isHot");
        isNew=jsonObject.optInt("isNew");
        picUrl=jsonObject.optString("picUrl");
        trait=jsonObject.optString("trait");
        jiesheng=jsonObject.optDouble("jiesheng");
        vipPrice=jsonObject.optDouble("vipPrice");
        counterPrice=jsonObject.optDouble("counterPrice");
        retailPrice=jsonObject.optDouble("retailPrice");
        maxPrice=jsonObject.optDouble("maxPrice");
        minPrice=jsonObject.optDouble("minPrice");
        unit=jsonObject.optString("unit");
        detail=jsonObject.optString("detail");
        brief=jsonObject.optString("brief");
        // shareUrl, detail and the other strings become empty strings, never null, when their keys
        // are missing.
        shareUrl=jsonObject.optString("shareUrl");
        badSize=jsonObject.optInt("badSize");
        categoryOid=jsonObject.optInt("categoryOid");
        categoryTid=jsonObject.optInt("categoryTid");
        merchantId=jsonObject.optInt("merchantId");
        praiseSize=jsonObject.optInt("praiseSize");
        sortOrder=jsonObject.optInt("sortOrder");
        volumeSize=jsonObject.optInt("volumeSize");
        isCollect=jsonObject.optInt("isCollect");
        // number and commentSize, like the other counters, default to 0 when absent, so 0 can mean
        // either none or not sent.
        number=jsonObject.optInt("number");
        commentSize=jsonObject.optInt("commentSize");
        haopingRate=jsonObject.optInt("haopingRate");
        goodsAttrs=new ArrayList<>();
        JSONArray goodsAttrsArray=jsonObject.optJSONArray("goodsAttrs");
        if(goodsAttrsArray!=null){
            for (int i = 0; i < goodsAttrsArray.length(); i++) {
                JSONObject feelObject=goodsAttrsArray.optJSONObject(i);
                if(feelObject!=null){
                    goodsAttrs.add(new GoodsFeelBean(feelObject));
                }
            }
        }
        storages=new ArrayList<>();
        // The storages key is parsed into GoodsBannerBean, and goodsPinlvs below into
        // GoodsRecordBean, so the element type does not follow the key name.
        JSONArray storagesArray=jsonObject.optJSONArray("storages");
        if(storagesArray!=null){
            for (int i = 0; i < storagesArray.length(); i++) {
                JSONObject storageObject=storagesArray.optJSONObject(i);
                if(storageObject!=null){
                    storages.add(new GoodsBannerBean(storageObject));
                }
            }
        }
        // goodsBjs is filled before goodsPinlvs although its field is declared after; the four
        // loops share no state, so their order does not matter.
        goodsBjs=new ArrayList<>();
        JSONArray goodsBjsArray=jsonObject.optJSONArray("goodsBjs");
        if(goodsBjsArray!=null){
            for (int i = 0; i < goodsBjsArray.length(); i++) {
                JSONObject bjObject=goodsBjsArray.optJSONObject(i);
                if(bjObject!=null){
                    goodsBjs.add(new GoodsBjBean(bjObject));
                }
            }
        }
        goodsPinlvs=new ArrayList<>();
        JSONArray goodsPinlvsArray=jsonObject.optJSONArray("goodsPinlvs");
        if(goodsPinlvsArray!=null){
            for (int i = 0; i < goodsPinlvsArray.length(); i++) {
                JSONObject pinlvObject=goodsPinlvsArray.optJSONObject(i);
                if(pinlvObject!=null){
                    goodsPinlvs.add(new GoodsRecordBean(pinlvObject));
                }
            }
        }
    }

    public String getTrait() {
        return trait;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public double getCounterPrice() {
        return counterPrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUnit() {
        return unit;
    }

    public String getBrief() {
        return brief;
    }

    public int getBadSize() {
        return badSize;
    }

    public int getCategoryOid() {
        return categoryOid;
    }

    public int getCategoryTid() {
        return categoryTid;
    }

    public String getDetail() {
        return detail;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getPraiseSize() {
        return praiseSize;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getVolumeSize() {
        return volumeSize;
    }

    /**
     * Returns the constructor's list itself; changes made through it are seen by every later
     * caller.
     */
    public List<GoodsBannerBean> getStorages() {
        return storages;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public int getNumber() {
        return number;
    }

    public int getCommentSize() {
        return commentSize;
    }

    public List<GoodsFeelBean> getGoodsAttrs() {
        return goodsAttrs;
    }

    public double getJiesheng() {
        return jiesheng;
    }

    public int getHaopingRate() {
        return haopingRate;
    }

    public List<GoodsBjBean> getGoodsBjs() {
        return goodsBjs;
    }

    public List<GoodsRecordBean> getGoodsPinlvs() {
        return goodsPinlvs;
    }
}
