package com.telrotec.daily.bean;

import java.util.List;

/**
 * The tutorial sub-titles of one app or topic.
 */
public class SubTitleApiBean extends BaseResultBean {
    private DataBean data;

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
