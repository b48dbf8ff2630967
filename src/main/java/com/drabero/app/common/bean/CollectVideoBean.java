/*
 * Plain holder for one collected video's id, name and video value, with getters and setters named
 * after its snake_case fields.
 */
package com.drabero.app.common.bean;

/**
 * One collected video.
 */
public class CollectVideoBean {
    private String video_id;
    private String video_name;
    private String video;

    public String getVideo() {
        return video;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }
}
