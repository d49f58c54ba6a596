/*
 * One saved favourite: the constructor sets all three public fields and the getters only read them
 * back, while extending LitePalSupport gives the object LitePal's save and query methods.
 */
package com.telrotec.daily.bean;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal-stored favourite tutorial: its type (应用/生活), app and sub-title.
 */
public class CollectBean extends LitePalSupport {
    public String type;
    public String app;
    public String title;

    public CollectBean(String type, String app, String title) {
        this.type = type;
        this.app = app;
        this.title = title;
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
}
