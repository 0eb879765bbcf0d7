/*
 * Holds twenty-three fields, twenty-one strings and two ints, each with a matching getter. The
 * class declares no constructor and no setters and every field is private, so ordinary Java calls
 * cannot fill them: after new PicListBean() every string getter returns null and getID and
 * getCreateID return 0 until the fields are written through reflection.
 */
package com.zalvania.monkeymall.Bean;

/**
 * describe：图文列表数据模型
 */

public class PicListBean {
    /**
     * Field names keep mixed case and underscores (Online_time, ID, billId, thumb); any mapping of
     * keys onto these fields by name must match each spelling exactly.
     */
    private String Online_time;
    private String billId;
    private String Summary;
    private String Title;
    private String Picture_Description;
    private String LongTitle;
    private String Picture_watermarke;
    private String Offline_time;
    private String Creator;
    private int ID;
    private String ListTags;
    private String Platform;
    private String address;
    private String QuoteSection;
    private String Section;
    private int CreateID;
    private String Modifier;
    private String SetStyle;
    private String State;
    private String thumb;
    private String UploadGallery;
    /**
     * ModifyDate and CreateDate, like Online_time and Offline_time, are plain strings, so no date
     * format is checked or parsed in this class.
     */
    private String ModifyDate;
    private String CreateDate;

    public String getOnline_time() {
        return Online_time;
    }

    public String getBillId() {
        return billId;
    }

    public String getSummary() {
        return Summary;
    }

    public String getTitle() {
        return Title;
    }

    public String getPicture_Description() {
        return Picture_Description;
    }

    public String getLongTitle() {
        return LongTitle;
    }

    public String getPicture_watermarke() {
        return Picture_watermarke;
    }

    public String getOffline_time() {
        return Offline_time;
    }

    public String getCreator() {
        return Creator;
    }

    public int getID() {
        return ID;
    }

    public String getListTags() {
        return ListTags;
    }

    public String getPlatform() {
        return Platform;
    }

    public String getAddress() {
        return address;
    }

    public String getQuoteSection() {
        return QuoteSection;
    }

    public String getSection() {
        return Section;
    }

    public int getCreateID() {
        return CreateID;
    }

    public String getModifier() {
        return Modifier;
    }

    public String getSetStyle() {
        return SetStyle;
    }

    public String getState() {
        return State;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUploadGallery() {
        return UploadGallery;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }
}
