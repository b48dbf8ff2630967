/*
 * Holds one published video as six text fields with plain accessors and no logic.
 */
package com.drabero.app.common.bean;

/**
 * One video a user published: its thumbnail, play count and the video url it plays.
 */
public class VideoBean {
    private String videoId;
    private String videoName;
    private String thumb;
    /**
     * Unlike HomeArticleBean's int seconds, this is text. It must be parsed or shown as given, and
     * it may be null.
     */
    private String duration;
    private String videoView;
    /**
     * video is the playable address and thumb is the preview image. They are separate strings, and
     * either may be null.
     */
    private String video;

    public String getDuration() {
        return duration;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoView() {
        return videoView;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoView(String videoView) {
        this.videoView = videoView;
    }
}
