/*
 * Defines only string constants, each naming a stored value by a fixed literal. Code that saves
 * data under these names depends on the literal, not the field name, so changing "userid" would
 * strand anything already saved under it; field and literal often differ, as UID maps to "userid".
 */
package com.zalvania.monkeymall.Utils;

public class ShareFile {
    public static final String UserName = "userName";
    public static final String PHONE = "phone";
    public static final String NickName = "nickName";
    public static final String HeadImage = "headImage";
    public static final String UID = "userid";
    public static final String TOKEN = "token";
    public static final String USERFILE = "userInfoFile";
    public static final String ISLOGIN = "isLogin";
    public static final String ISFirst = "isFirst";
    public static final String ShopId = "shop_id";
    public static final String GroupId = "group_id";

    public static final String ISHONGBAO = "isHongbao";
    public static final String Store_Id = "Store_Id";

    public static final String PushId = "PushId";
    public static final String PayOrderId = "payOrderId";
    public static final String PayType = "PayType";

}
