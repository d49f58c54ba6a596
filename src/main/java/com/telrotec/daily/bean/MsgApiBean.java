/*
 * Parsed message list: unlike the other replies, data here is the list itself rather than an
 * object that wraps it.
 */
package com.telrotec.daily.bean;

import java.util.List;

/**
 * Message list; c_time is "date time" and type is 1 app, 2 weather, 3 date.
 */
public class MsgApiBean extends BaseResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String c_time;
        /**
         * Plain int with no checks, so a value outside 1 to 3 is kept exactly as read.
         */
        private int type;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getC_time() {
            return c_time;
        }

        public int getType() {
            return type;
        }
    }
}
