package com.drabero.app.common.bean;

/**
 * One start-up advert: the image shown on the welcome pages and the url its click opens.
 */
public class AdvertImageBean {
    private String ad_image;
    private String ad_url;

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }
}
