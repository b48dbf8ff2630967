package com.drabero.app.common.bean;

/**
 * One institution of the institution list, with the page url it opens.
 */
public class OrgHeadListBean {
    private String name;
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
