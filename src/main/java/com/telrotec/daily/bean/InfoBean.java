/*
 * Parsed profile reply: BaseResultBean supplies code and msg, and data holds four string fields
 * with getters only. For the calls that are read only for their status, just the inherited part
 * matters.
 */
package com.telrotec.daily.bean;

/**
 * Profile response of user/getUserInfo; updateUserInfo and userFeedback are read for code and msg.
 */
public class InfoBean extends BaseResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String head_img;
        private String nickname;
        private String phone;
        private String wx_nickname;

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getWx_nickname() {
            return wx_nickname;
        }
    }
}
