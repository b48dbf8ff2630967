package com.drabero.app.common.bean;

/**
 * One row of a picture grid: a day title (title set) or one picture (image set). type says which.
 */
public class ImageListBean {
    private int type;
    private String title;
    private String image;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
