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
    private String packageName;

    public AppBean(String title, String logo, String bg1, String bg2, String packageName) {
        this.title = title;
        this.logo = logo;
        this.bg1 = bg1;
        this.bg2 = bg2;
        this.packageName = packageName;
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

    public String getPackageName() {
        return packageName;
    }
}
