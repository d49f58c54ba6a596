/*
 * Holds shared constants: server base addresses, string keys for values such as the token, user
 * id, phone and city, flags for agreement and first entry to the main page, and a debug switch.
 */
package com.telrotec.daily;

public final class Const {
    public static final String API_URL_RETROFIT_NEWS = "https://feed.example:8080/";//新闻服务器
    public static final String API_URL_RETROFIT_WEATHER = "https://v0.yiketianqi.com/";//天气服务器


    /**
     * The trailing slash keeps the api segment when relative paths are resolved against this base.
     */
    public static final String API_URL_RETROFIT_SELF = "http://staging.example/api/";


    public static final String TOKEN = "token";//token 字段key
    public static final String USERID = "uid";//用户id 字段key
    public static final String DEVICEID = "deviceId";//手机id 字段key
    public static final String KEY_TEXT_SIZE = "textSize";//文字大小
    public static final String PHONE = "phone";//手机号码 字段key
    public static final String FAMILY_ID = "familyId";//家庭id 字段key
    public static final String CITY = "city";//城市 字段key

    public static final String MUST_AGREE = "must_agree"; //必须同意之后才能使用
    public static final String FIRST_IN_MAIN = "first_in_main"; //第一次进入主页面


    public static final String SOUD_OPEN = "opensoud";


    public static final String WEIXINKEY = "YOUR_WECHAT_APP_ID"; //微信APPkey

    /**
     * A boxed Boolean set to false, so reading it in a condition unboxes without a null.
     */
    public static final Boolean DEBUG = false;


}
