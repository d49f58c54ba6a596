package com.telrotec.daily.bean;

/**
 * A hot question on the study tab: type (应用/生活), app, question title, read count and the app's
 * package name.
 */
public class HotBean {
    private String type;
    private String app;
    private String title;
    private String read;
    private String packageName;

    public HotBean(String type, String app, String title, String read, String packageName) {
        this.type = type;
        this.app = app;
        this.title = title;
        this.read = read;
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public String getApp() {
        return app;
    }

    public String getTitle() {
        return title;
    }

    public String getRead() {
        return read;
    }

    public String getPackageName() {
        return packageName;
    }
}
