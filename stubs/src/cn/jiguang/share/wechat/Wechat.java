package cn.jiguang.share.wechat;

/**
 * Stand-in for JShare's WeChat platform (not served by any registry): its name.
 */
public class Wechat {
    public static final String Name = "Wechat";
}
