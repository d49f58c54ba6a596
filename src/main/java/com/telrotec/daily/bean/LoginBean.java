package com.telrotec.daily.bean;

/**
 * Login and bind response: the signed-in user's uid, token and phone.
 */
public class LoginBean extends BaseResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private String token;
        private String phone;

        public int getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }
    }
}
