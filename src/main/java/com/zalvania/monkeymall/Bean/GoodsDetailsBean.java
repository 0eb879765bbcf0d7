/*
 * Builds the full model for one goods detail view from a JSON object. The scalar fields are copied
 * first with opt getters. Then six arrays each become a list: goodsAttrs of GoodsFeelBean,
 * comments of CommentBean, storages of GoodsBannerBean, goodsAttributes of GoodsAtrBean,
 * goodsProducts of GoodsProductBean and hotGoods of GoodsBean. Every list is created before its
 * array is read, so each list getter returns a non-null list, empty when the key is missing.
 * isCollect is the only field with a setter, so that state can change without a new parse.
 */
package com.zalvania.monkeymall.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailsBean {
    private String name;
    private int id;
    private int isHot;
    private int isNew;
    private String picUrl;
    private String unit;
    private String brief;
    private double counterPrice;
    private double retailPrice;
    private String detail;
    private int badSize;
    private int categoryOid;
    private int categoryTid;
    private int merchantId;
    private int praiseSize;
    private String shareUrl;
    private int sortOrder;
    private int volumeSize;
    private double vipPrice;
    /**
     * maxPrice and minPrice are taken straight from the JSON, not computed from goodsProducts, and
     * are NaN when their keys are missing.
     */
    private double maxPrice;
    private double minPrice;
    private int number;
    private double jiesheng;
    /**
     * Kept as a double, so a rate such as 97.6 survives intact here, unlike the int copy in
     * GoodsBean.
     */
    private double haopingRate;
    private int commentSize;
    private String trait;
    private int isCollect;
    /**
     * The six lists are assigned once in the constructor and their getters return them directly. A
     * caller that adds or removes elements changes this object's own list.
     */
    List<GoodsBannerBean> storages;
    List<GoodsFeelBean>goodsAttrs;
    List<GoodsAtrBean> goodsAttributes;
    List<CommentBean> comments;
    List<GoodsProductBean>goodsProducts;
    List<GoodsBean>hotGoods;

    /**
     * The argument must be non-null. Scalar keys that are absent keep their opt defaults: 0 for
     * ints, NaN for doubles and an empty string for strings.
     */
    public GoodsDetailsBean(JSONObject jsonObject) {

        name = jsonObject.optString("name");
        id = jsonObject.optInt("id");
        isHot = jsonObject.optInt("isHot");
        isNew = jsonObject.optInt("isNew");
        picUrl = jsonObject.optString("picUrl");
        trait = jsonObject.optString("trait");
        jiesheng = jsonObject.optDouble("jiesheng");
        haopingRate = jsonObject.optDouble("haopingRate");
        vipPrice = jsonObject.optDouble("vipPrice");
        counterPrice = jsonObject.optDouble("counterPrice");
        retailPrice = jsonObject.optDouble("retailPrice");
        maxPrice = jsonObject.optDouble("maxPrice");
        minPrice = jsonObject.optDouble("minPrice");
        unit = jsonObject.optString("unit");
        detail = jsonObject.optString("detail");
        brief = jsonObject.optString("brief");
        shareUrl = jsonObject.optString("shareUrl");
        badSize = jsonObject.optInt("badSize");
        categoryOid = jsonObject.optInt("categoryOid");
        categoryTid = jsonObject.optInt("categoryTid");
        merchantId = jsonObject.optInt("merchantId");
        praiseSize = jsonObject.optInt("praiseSize");
        sortOrder = jsonObject.optInt("sortOrder");
        volumeSize = jsonObject.optInt("volumeSize");
        isCollect = jsonObject.optInt("isCollect");
        number = jsonObject.optInt("number");
        commentSize = jsonObject.optInt("commentSize");

        // Every array below follows the same pattern. A missing or non-array key leaves the list
        // empty, and elements that are not JSON objects are skipped, so a list can be shorter than
        // its array. For example, goodsAttrs [{...}, null, {...}] gives two GoodsFeelBean entries.
        goodsAttrs = new ArrayList<>();
        JSONArray jsonArray1 = jsonObject.optJSONArray("goodsAttrs");
        if(jsonArray1 != null){
            for(int i = 0; i<jsonArray1.length(); i++){
                JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                if(jsonObject1 != null){
                    goodsAttrs.add(new GoodsFeelBean(jsonObject1));
                }
            }
        }

        // Each comment object goes to CommentBean, not to GoodsCommentBean.
        comments = new ArrayList<>();
        JSONArray jsonArray2 = jsonObject.optJSONArray("comments");
        if(jsonArray2 != null){
            for(int i = 0; i<jsonArray2.length(); i++){
                JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
                if(jsonObject2 != null){
                    comments.add(new CommentBean(jsonObject2));
                }
            }
        }

        // storages holds GoodsBannerBean entries, each with its own url, id, type and resType.
        storages = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("storages");
        if(jsonArray != null){
            for(int i = 0; i<jsonArray.length(); i++){
                JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                if(jsonObject3 != null){
                    storages.add(new GoodsBannerBean(jsonObject3));
                }
            }
        }

        goodsAttributes = new ArrayList<>();
        JSONArray jsonArray3 = jsonObject.optJSONArray("goodsAttributes");
        if(jsonArray3 != null){
            for(int i = 0; i<jsonArray3.length(); i++){
                JSONObject jsonObject4 = jsonArray3.optJSONObject(i);
                if(jsonObject4 != null){
                    goodsAttributes.add(new GoodsAtrBean(jsonObject4));
                }
            }
        }

        goodsProducts = new ArrayList<>();
        JSONArray jsonArray4 = jsonObject.optJSONArray("goodsProducts");
        if(jsonArray4 != null){
            for(int i = 0; i<jsonArray4.length(); i++){
                JSONObject jsonObject5 = jsonArray4.optJSONObject(i);
                if(jsonObject5 != null){
                    goodsProducts.add(new GoodsProductBean(jsonObject5));
                }
            }
        }

        // hotGoods reuses GoodsBean, so each entry has that class's defaults: NaN for missing
        // prices and 0 for missing counts.
        hotGoods = new ArrayList<>();
        JSONArray jsonArray5 = jsonObject.optJSONArray("hotGoods");
        if(jsonArray5 != null){
            for(int i = 0; i<jsonArray5.length(); i++){
                JSONObject jsonObject6 = jsonArray5.optJSONObject(i);
                if(jsonObject6 != null){
                    hotGoods.add(new GoodsBean(jsonObject6));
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

    /**
     * The only setter in the class. It changes the collect state after parsing without rebuilding
     * the object, and it accepts any int unchecked.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public List<GoodsAtrBean> getGoodsAttributes() {
        return goodsAttributes;
    }

    public List<GoodsBean> getHotGoods() {
        return hotGoods;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public List<GoodsProductBean> getGoodsProducts() {
        return goodsProducts;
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

    public double getHaopingRate() {
        return haopingRate;
    }

    public List<GoodsFeelBean> getGoodsAttrs() {
        return goodsAttrs;
    }

    public double getJiesheng() {
        return jiesheng;
    }
}
