package com.drabero.app.common.bean;

/**
 * One institution (image, name) or one department of an academy (img, title), with the page url
 * it opens.
 */
public class OrgBean {
    private String name;
    private String image;
    private String title;
    private String img;
    private String url;

    public String getImage() {
        return image;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
