/*
 * Holds one artist search hit as five text fields with plain accessors and no logic.
 */
package com.drabero.app.common.bean;

/**
 * One artist found by the artist search. artist_position is a JSON array of titles, kept as text.
 */
public class PersonSeachBean {
    /**
     * artist_id is kept as text even when it holds only digits.
     */
    private String artist_id;
    private String name;
    private String photo;
    private String intro;
    /**
     * Parse this text before use, e.g. ["Painter","Professor"] gives two titles. Check for null or
     * empty text first, since neither is a JSON array.
     */
    private String artist_position;

    public String getArtist_id() {
        return artist_id;
    }

    public String getArtist_position() {
        return artist_position;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public void setArtist_position(String artist_position) {
        this.artist_position = artist_position;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
