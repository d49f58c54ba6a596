/*
 * Parsed tutorial reply: code and msg are inherited, and data wraps a list of steps. Each step
 * holds an image reference plus a title string and a description string, exposed through getters
 * only.
 */
package com.telrotec.daily.bean;

import java.util.List;

/**
 * Tutorial steps: each has an image, a title and a description.
 */
public class StudyDetailApiBean extends BaseResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A List keeps the steps in the order they were parsed.
         */
        private List<DetailBean> detail;

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {
            private String image;
            private String content_title;
            private String content_desc;

            public String getImage() {
                return image;
            }

            public String getContent_title() {
                return content_title;
            }

            public String getContent_desc() {
                return content_desc;
            }
        }
    }
}
