package com.drabero.app.common.bean;

/**
 * One banner slide. type 1 opens the post tid in the app, type 2 opens url in a web page.
 */
public class BannerBean {
    private String tid;
    private String url;
    private int type;
    private String postTitle;
    private String postImage;

    public String getPostImage() {
        return postImage;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getTid() {
        return tid;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
