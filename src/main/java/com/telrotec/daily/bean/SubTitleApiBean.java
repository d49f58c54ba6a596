package com.telrotec.daily.bean;

import java.util.List;

/**
 * The tutorial sub-titles of one app or topic.
 */
public class SubTitleApiBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> sub_title;

        public List<String> getSub_title() {
            return sub_title;
        }
    }
}
