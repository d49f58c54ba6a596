package com.telrotec.daily.bean;

import java.util.List;

/**
 * Family list of the signed-in user (sb/getFamily); sb/delFamily is read for its code.
 */
public class FamilyapiBean extends BaseResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FamilyBean> family;

        public List<FamilyBean> getFamily() {
            return family;
        }

        /**
         * relation: 1 子女, 2 亲人, 3 父母. birth is "yyyy-MM-dd 00:00:00". namePinyin is set on the
         * client for sorting and is not part of the response.
         */
        public static class FamilyBean {
            private int id;
            private String image;
            private String name;
            private int relation;
            private String phone;
            private String birth;
            private int birth_open;
            private String city;
            private int city_open;
            private transient String namePinyin;

            public int getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public int getRelation() {
                return relation;
            }

            public String getPhone() {
                return phone;
            }

            public String getBirth() {
                return birth;
            }

            public int getBirth_open() {
                return birth_open;
            }

            public String getCity() {
                return city;
            }

            public int getCity_open() {
                return city_open;
            }

            public void setNamePinyin(String namePinyin) {
                this.namePinyin = namePinyin;
            }

            /**
             * The first letter of namePinyin, which must be set and non-empty.
             */
            public String getFirstPinYin() {
                return namePinyin.substring(0, 1);
            }
        }
    }
}
