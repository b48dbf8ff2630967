/*
 * Maps the name, intro, photo and artist_url keys of an artist's detail onto fields with plain
 * accessors and no checks.
 */
package com.drabero.app.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The parts of an artist's detail that sharing the artist sends.
 */
public class PeopleDetailsBean {
    private String name;
    private String intro;
    private String photo;
    /**
     * Binds the payload key artist_url to this camelCase field; the other three fields match their
     * keys as named.
     */
    @JSONField(name = "artist_url")
    private String artistUrl;

    public String getArtistUrl() {
        return artistUrl;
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

    public void setArtistUrl(String artistUrl) {
        this.artistUrl = artistUrl;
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
