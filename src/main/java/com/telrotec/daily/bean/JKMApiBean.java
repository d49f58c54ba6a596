package com.telrotec.daily.bean;

import java.util.List;

/**
 * Health-code entries of an area: title and path (a WeChat mini program gh_ id or an Alipay app id).
 */
public class JKMApiBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String path;

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }
    }
}
