/*
 * Maps the four share_* keys of a picture set's detail payload onto camelCase fields with plain
 * accessors and no checks, so any of them may be null.
 */
package com.drabero.app.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What sharing a picture set sends, read from the set's detail payload.
 */
public class ImageBean {
    /**
     * Each JSONField annotation binds a snake_case payload key to its camelCase field. Without it,
     * fastjson would look for a key named shareTitle and leave this field unset.
     */
    @JSONField(name = "share_title")
    private String shareTitle;
    @JSONField(name = "share_desc")
    private String shareDesc;
    @JSONField(name = "share_image")
    private String shareImage;
    @JSONField(name = "share_url")
    private String shareUrl;

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
