/*
 * Plain holder for one goods item of a live room: five string fields, each with a getter and a
 * setter, and no checks or conversion on any of them.
 */
package com.drabero.app.live.bean;

/**
 * One goods item shown in a live room. numId is its place in the room's list.
 */
public class LiveGoodsInfo {
    private String numId;
    private String id;
    private String title;
    private String photos;
    /**
     * Kept as text, not a number, so nothing here rounds or parses it; a reader needing arithmetic
     * must parse it and handle a malformed value.
     */
    private String price;

    public String getId() {
        return id;
    }

    public String getNumId() {
        return numId;
    }

    public String getPhotos() {
        return photos;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
