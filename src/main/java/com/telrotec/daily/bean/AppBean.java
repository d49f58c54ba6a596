package com.telrotec.daily.bean;

/**
 * A tutorial category: title, logo and two background images (asset names) and the app's package
 * name.
 */
public class AppBean {
    private String title;
    private String logo;
    private String bg1;
    private String bg2;
    private String url;

    public AppBean(String title, String logo, String bg1, String bg2, String url) {
        this.title = title;
        this.logo = logo;
        this.bg1 = bg1;
        this.bg2 = bg2;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getBg1() {
        return bg1;
    }

    public String getBg2() {
        return bg2;
    }

    public String getUrl() {
        return url;
    }
}
