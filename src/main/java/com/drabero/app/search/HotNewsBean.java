/*
 * Holds one hot search tag as two plain strings, the post id it opens and the title shown, with no
 * checks on either value.
 */
package com.drabero.app.search;

/**
 * One hot search tag: the post it opens.
 */
public class HotNewsBean {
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
