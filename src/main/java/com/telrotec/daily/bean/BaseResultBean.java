package com.telrotec.daily.bean;

/**
 * A response read for its code and msg; the other responses add their data to it.
 */
public class BaseResultBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
