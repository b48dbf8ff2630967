package com.drabero.app.common.bean;

import java.util.List;

/**
 * One group of pictures, collected or published on the same day: the day's title and the
 * picture urls.
 */
public class CollectPicBean {
    private String time;
    private List<String> pics;

    public List<String> getPics() {
        return pics;
    }

    public String getTime() {
        return time;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
