package com.dalrarel.samecitycard.base;

public interface AppConst {

    /**
     * The server's address (the setting): HttpUtil and the handle/ requests post to it.
     */
    public static final String SERVER_URL = "http://127.0.0.1:18089/";

    public static final String APPRUNCONFIG_DEBUG = "DEBUG";
    public static final String APPRUNCONFIG_RELEASE = "RELEASE";

    /**
     * Intent extra key naming the target page type.
     */
    public static final String TURN_TAG = "clz";
    /**
     * 城主
     */
    public static final String CITY_LORD_CLZ = "city_lord";
    /*城主主城详情*/
    public static final String CITY_MY_ZHUCHENG = "my_zhu_cheng_detail";
    /*城主等级*/
    public static final String MAXPOXYCITYLORDLV = "11";
    /*城主缴费相关*/
    public static final String PAYTYPE_NOLORD = "3";//未缴费状态
    /**
     * Pay type codes are Strings; compare them with equals, never ==.
     */
    public static final String PAYTYPE_NULL = "-1";//暂不参加
    public static final String PAYTYPE_POXY = "1";//代理模式
    public static final String PAYTYPE_OVER = "0";//开始自主开拓

    public static final String DELETEERROR = "删除失败";


    /**
     * 城主缴费相关开始
     * */
    public static final String intent_city_lord_pay_type_sign = "pay_type";//缴费的类型
    public static final String intent_city_pay_is_have_lord = "isHaveLord";//是否已经有城主
    /**
     * Both default statuses hold the same value "99" under two names; changing one does not change
     * the other.
     */
    public static final String intent_lord_pay_status = "99";//默认状态
    public static final String intent_city_lord_turn_data = "turn_data";
    public static final String intent_city_lord_pay_status = "99";//默认状态
}
