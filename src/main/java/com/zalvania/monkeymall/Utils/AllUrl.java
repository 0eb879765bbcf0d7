/*
 * Builds every server endpoint URL here as a public static final String, resolved once when the
 * class is initialized. HOST comes from the system property "monkeymall.host" or a default base,
 * and nearly every endpoint is HOST with a path appended. The upload URL has its own property, and
 * the store link is fixed. A property set after AllUrl is first touched is never seen, because
 * HOST and every URL built from it are already computed by then.
 */
package com.zalvania.monkeymall.Utils;

public class AllUrl {
    public static final  String HOST=System.getProperty("monkeymall.host","https://shop-api.example/rest");

    /**
     * Not built on HOST, so overriding "monkeymall.host" leaves uploads pointed at this URL; only
     * "monkeymall.upload" replaces it.
     */
    public static final  String 上传图片=System.getProperty("monkeymall.upload","https://upload.example/index.php/app/wap/up_file");

    /**
     * A literal with its query string included, unaffected by either system property.
     */
    public static final  String AddressCode = "https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003";//应用宝地址

    public static final  String 密码登录=HOST+"/user/login";
    public static final  String 手机号是否注册=HOST+"/user/isRegister";
    public static final  String 发送验证码=HOST+"/user/getCode";
    public static final  String 验证码登录=HOST+"/user/phoneLogin";
    public static final  String 注册并登录=HOST+"/user/regLogin";
    public static final  String 用户信息=HOST+"/user/detail";
    public static final String 首页 = HOST + "/home/index";
    public static final String 首页商品 = HOST + "/home/hosGoods";
    public static final String 首页配置 = HOST + "/dictionaries/home";
    public static final String 选择地区 = HOST + "/area/getArea";
    public static final String 地址详情 = HOST + "/address/detail";
    public static final String 选择购物车商品 = HOST + "/cart/check";
    public static final String 发票列表 = HOST + "/invoice/list";
    public static final String 领取优惠券 = HOST + "/coupon/getCoupon";
    public static final String 取消点赞社区 = HOST + "/support/unSupport";
    public static final String 点赞社区 = HOST + "/support/support";
    public static final String 社区商品 = HOST + "/community/goods";
    public static final String 加入收藏 = HOST + "/collect/add";
    public static final String 绑定微信 = HOST + "/user/bindWx";
    public static final String 设置密码 = HOST + "/user/setPwd";
    public static final String 加入购物车 = HOST + "/cart/add";
    public static final String 购买商品 = HOST + "/cart/fastadd";
    public static final String 分享社区 = HOST + "/support/fenxiang";
    public static final String 足迹列表 = HOST + "/footprint/list";

    /**
     * Unlike most paths, this one is three segments deep under HOST.
     */
    public static final String 版本信息 = HOST + "/version/update/getVersion";

    public static final String 删除购物车所选商品 = HOST + "/cart/delChecked";

    public static final String 删除购物车指定商品 = HOST + "/cart/del";

    public static final String 申请退款 = HOST + "/order/refund";

    public static final String 忘记密码 = HOST + "/user/forgetPwd";

    public static final String 我的地址 = HOST + "/address/list";

    public static final String 订单确认收货 = HOST + "/order/confirmAll";

    public static final String 评价订单商品 = HOST + "/order/comment";

    public static final String 购物车结算 = HOST + "/cart/placeOrder";

    public static final String 提交订单 = HOST + "/order/submit";

    public static final String 购买历史列表 = HOST + "/goods/pinlv/list";

    public static final String 微信注册 = HOST + "/user/wxRegLogin";

    public static final String 微信是否注册 = HOST + "/user/firstWxLogin";

    public static final String 添加地址 = HOST + "/address/add";

    public static final String 取消收藏 = HOST + "/collect/del";

    public static final String 修改购物车商品数量 = HOST + "/cart/update";

    public static final String 修改密码 = HOST + "/user/updatePwd";

    public static final String 删除地址 = HOST + "/address/del";

    public static final String 商品搜索 = HOST + "/home/findGoodsByKeyworks";


    public static final String 收藏列表 = HOST + "/collect/list";

    public static final String 优惠券搜索 = HOST + "/coupon/findCoupon";

    public static final String 我的优惠券 = HOST + "/coupon/list";

    public static final String 商品分类 = HOST + "/category/getCategory";

    public static final String 一级分类 = HOST + "/category/getOneCategory";

    /**
     * "/goods/list2" and "/goods/list3" (所有商品) are different server paths, so the two constants
     * are not interchangeable.
     */
    public static final String 商品列表 = HOST + "/goods/list2";

    public static final String 商品详情 = HOST + "/goods/detail";

    public static final String 商品详情2 = HOST + "/goods/detail2";

    public static final String 系统消息 = HOST + "/advertiSing/list";

    public static final String 社区列表 = HOST + "/community/bottomlist";

    public static final String 社区详情 = HOST + "/community/detail2";

    public static final String 评论列表 = HOST + "/comment/list";

    public static final String 订单列表 = HOST + "/order/list";

    public static final String 商品订单列表 = HOST + "/order/orderGoodslist";

    public static final String 订单数量 = HOST + "/order/orderGoodsCensus";

    public static final String 订单消息 = HOST + "/news/list";

    public static final String 修改地址 = HOST + "/address/update";

    public static final String 购物车全选 = HOST + "/cart/checkAll";

    public static final String 取消订单 = HOST + "/order/cancel";

    public static final String 删除订单 = HOST + "/order/del";

    public static final String 商品订单详情 = HOST + "/order/goodsDetail";

    public static final String 商品确认收货 = HOST + "/order/confirm";

    public static final String 查看商品物流 = HOST + "/order/findKd";

    public static final String 购物车列表 = HOST + "/cart/list";

    public static final String 订单详情 = HOST + "/order/detail";

    public static final String 取消退款申请 = HOST + "/order/unRefund";

    public static final String 添加发票 = HOST + "/invoice/add";

    public static final String 修改用户信息 = HOST + "/user/upUserInfo";

    public static final String 提交意见 = HOST + "/suggest/add";

    public static final String 排行榜商品列表 = HOST + "/goods/rankGoods";

    public static final String 商品等级列表 = HOST + "/home/levelGoods";

    public static final String 提交鉴定 = HOST + "/appraisal/save";

    public static final String 鉴定总数 = HOST + "/appraisal/total";


    public static final String 所有商品 = HOST + "/goods/list3";

    /**
     * Paired with 购买商品 ("/cart/fastadd"); the trailing 2 selects a separate server path, as
     * "/cart/placeOrder2" does next to "/cart/placeOrder".
     */
    public static final String 购买低价商品 = HOST + "/cart/fastadd2";

    public static final String 购物车列表刷新 = HOST + "/cart/settlement";

    public static final String 低价区列表 = HOST + "/goods/dijiaqu";

    public static final String 低价区订单刷新 = HOST + "/cart/placeOrder2";

    /**
     * The WeChat paths sit under "/wx" and the Alipay ones under "/alipay/wap"; order and VIP
     * payments differ only in the final segment.
     */
    public static final String 微信支付 = HOST + "/wx/toPayOrder";

    public static final String 支付宝支付 = HOST + "/alipay/wap/toPayOrder";

    public static final String 会员微信支付 = HOST + "/wx/toPayVIP";

    public static final String 会员支付宝支付 = HOST + "/alipay/wap/toPayVIP";

    public static final String 编辑发票 = HOST + "/invoice/update";

    public static final String 发票详情 = HOST + "/invoice/detail";

    public static final String 删除发票 = HOST + "/invoice/del";

    public static final String 领取红包 = HOST + "/home/receiveCoupon";

    public static final String 取消售后申请 = HOST + "/order/unApplyAfter";
    public static final String 售后售后 = HOST + "/order/applyAfter";

    public static final String 一键登录 = HOST + "/user/getMobileLogin";

    public static final String 验证密码 = HOST + "/user/checkedPwd";

    public static final String 兑换会员 = HOST + "/useCode";

    /**
     * Resolves to the same "/cart/settlement" URL as 购物车列表刷新, so the two names reach one endpoint,
     * and editing one path does not change the other.
     */
    public static final String 购物车预览 = HOST + "/cart/settlement";

    public static final String 首页轮播头像 = HOST + "/home/headImageUrls";

    /**
     * The only constant carrying its own query string, so a caller adding parameters must join
     * them with "&", not "?", as in HOST + "/bannerType/list?type=1&page=2".
     */
    public static final String 苹果专区分类 = HOST + "/bannerType/list?type=1";

    public static final String 苹果专区商品 = HOST + "/home/index2";

}
