/*
 * Holds one home-grid shortcut as a LitePal-stored record: a title, a background, a description, a
 * logo, an app id that decides how a tap launches it, and an isAdd flag. Homefragment loads the
 * rows whose isAdd is 0 into its grid and reads getTitle and getAppid when a cell is tapped.
 */
package com.telrotec.daily.bean;

import org.litepal.crud.LitePalSupport;

public class HomeBean extends LitePalSupport {
    /**
     * No constructor sets this; LitePal fills it when records are saved or read.
     */
    public int id;
    public String title;
    public String bg;
    public String desc;
    public String appid;
    public String logo;
    public int isAdd;

    public HomeBean(String title, String bg, String desc, String appid, String logo, int isAdd) {
        this.title = title;
        this.bg = bg;
        this.desc = desc;
        this.appid = appid;
        this.logo = logo;
        this.isAdd = isAdd;
    }

    public String getAppid() {
        return appid;
    }

    public String getBg() {
        return bg;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The shorter constructors leave the other strings null and isAdd at 0, so a saved record from
     * them matches Homefragment's isAdd=0 query.
     */
    public HomeBean(String title, String bg) {
        this.title = title;
        this.bg = bg;
    }

    public HomeBean(String title) {
        this.title = title;
    }
}
