/*
 * Plain holder for one of the user's comments: the post it was written under, the comment's text
 * and time, and its like count together with this user's own like state.
 */
package com.drabero.app.common.bean;

/**
 * One comment the user wrote under a post, with its likes.
 */
public class FollowItemBean {
    private String post_id;
    private String post_title;
    private String comment_id;
    private String comment_content;
    private String comment_time; // seconds since the epoch, as text
    /**
     * The like count, kept as text.
     */
    private String praise;
    /**
     * Whether this user has liked the comment, separate from the praise count.
     */
    private boolean is_praise;

    public String getComment_content() {
        return comment_content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_time() {
        return comment_time;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPraise() {
        return praise;
    }

    /**
     * Named without a get prefix, unlike the other getters in this class.
     */
    public boolean is_praise() {
        return is_praise;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }
}
