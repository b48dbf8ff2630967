package com.drabero.app.common.bean;

/**
 * One article saved for offline reading: its id, title and the detail JSON it opens with.
 */
public class OfflineItemBean {
    private String id;
    private String title;
    private String details;

    public String getDetails() {
        return details;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
