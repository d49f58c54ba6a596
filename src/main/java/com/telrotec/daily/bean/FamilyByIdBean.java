/*
 * Parsed reply for one family member: code and msg come from BaseResultBean, and data carries the
 * member's five string fields. These have getters only, so nothing but parsing or reflection fills
 * them.
 */
package com.telrotec.daily.bean;

/**
 * One family member (sb/getFamilyById), as the widget shows it.
 */
public class FamilyByIdBean extends BaseResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        private String name;
        private String phone;
        private String birth;
        private String city_code;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getBirth() {
            return birth;
        }

        public String getCity_code() {
            return city_code;
        }
    }
}
