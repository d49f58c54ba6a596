package com.telrotec.daily.bean;

/**
 * A response read only for its code.
 */
public class BaseResultBean {
    private int code;

    public int getCode() {
        return code;
    }
}
