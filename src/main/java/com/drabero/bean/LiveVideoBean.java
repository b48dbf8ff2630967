/*
 * Holds one video's id, title, image, duration and view count, with plain getters and setters and
 * no checks, so any field stays null or zero until set.
 */
package com.drabero.bean;

/**
 * One featured (精彩) video: duration in seconds, videoView its play count.
 */
public class LiveVideoBean {
    private String postId;
    private String title;
    private String image;
    /**
     * TimeFormatUtils.formatTime takes this unit, so 3725 would show as 1:02:05.
     */
    private long duration;
    private String videoView;

    public long getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoView() {
        return videoView;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoView(String videoView) {
        this.videoView = videoView;
    }
}
