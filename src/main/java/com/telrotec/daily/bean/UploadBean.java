package com.telrotec.daily.bean;

/**
 * Upload response of the boss service: code 1 with the stored file's url.
 */
public class UploadBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
