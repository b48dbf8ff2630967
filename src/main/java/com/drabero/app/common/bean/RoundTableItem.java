/*
 * Mutable data holder for one item's post and video fields, written through setters and read
 * through getters with no checks, so any String field may be null and duration stays 0 until set.
 */
package com.drabero.app.common.bean;

public class RoundTableItem {
    /**
     * Held as a String, not a number, so a caller that needs a count must parse it first.
     */
    private String video_view;
    private String post_title;
    private int duration;//视频长度
    private String video;
    private String post_id;
    private String post_image;

    public int getDuration() {
        return duration;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_view() {
        return video_view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_view(String video_view) {
        this.video_view = video_view;
    }
}
