package cn.jiguang.share.qqmodel;

/**
 * Stand-in for JShare's QQ platform (not served by any registry): its name.
 */
public class QQ {
    public static final String Name = "QQ";
}
