/*
 * Holds one post search hit, with its id and title both kept as text, and plain accessors with no
 * logic.
 */
package com.drabero.app.common.bean;

/**
 * One post found by the search.
 */
public class PostBean {
    private String post_id;
    private String post_title;

    public String getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }
}
