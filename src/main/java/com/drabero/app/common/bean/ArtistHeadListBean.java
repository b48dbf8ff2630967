package com.drabero.app.common.bean;

/**
 * One artist in the artist lists. The A-Z list also uses it for its letter rows: type 1 is a
 * letter header (name holds the letter), type 2 an artist.
 */
public class ArtistHeadListBean {
    private String artistId;
    private String name;
    private String photo;
    private int type;

    public String getArtistId() {
        return artistId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getType() {
        return type;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
