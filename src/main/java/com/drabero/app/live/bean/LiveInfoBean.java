/*
 * Holds one live entry's details and can be written with Java serialization. It has only plain
 * getters and setters, with no logic or validation. Because there is no constructor, the strings
 * start as null and the two long fields start at 0 until they are set.
 */
package com.drabero.app.live.bean;

import java.io.Serializable;

public class LiveInfoBean implements Serializable {
    private String authorId;
    private String authorName;
    /**
     * startTime and endTime are the only numeric fields. Every other value, including playTimes,
     * is kept as a String exactly as it was set.
     */
    private long endTime;
    private String liveId;
    private String liveStatu;
    private String liveTitle;
    private String photos;
    private String playTimes;
    private long startTime;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveStatu() {
        return liveStatu;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getPhotos() {
        return photos;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveStatu(String liveStatu) {
        this.liveStatu = liveStatu;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
