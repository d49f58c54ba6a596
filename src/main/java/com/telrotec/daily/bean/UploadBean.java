package com.telrotec.daily.bean;

/**
 * Upload response of the boss service: code 1 with the stored file's url.
 */
public class UploadBean extends BaseResultBean {
    private DataBean data;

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
