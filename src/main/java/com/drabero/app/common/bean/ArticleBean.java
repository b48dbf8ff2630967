/*
 * Plain holder for an article row, filled from JSON by fastjson. Fields without annotations take
 * their JSON key from their own snake_case names. The four share fields are camelCase in Java and
 * are mapped to snake_case keys through @JSONField.
 */
package com.drabero.app.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One article in a user's article list or article collection, with its counts, the user's
 * praise state (is_praise 1 praised, 0 not) and what sharing it sends.
 */
public class ArticleBean {
    /**
     * An int here, while DetailsBean keeps the post id as text.
     */
    private int post_id;
    private String post_title;
    private String post_image;
    private String comment_date; // seconds since the epoch, as text
    /**
     * The number of comments on the article.
     */
    private int comment_num;
    /**
     * The article's like count. is_praise holds only whether this user liked it.
     */
    private int praise;
    private int is_praise;
    /**
     * The annotation sets the JSON key, so renaming the Java field does not change the key that is
     * read or written.
     */
    @JSONField(name = "share_title")
    private String shareTitle;
    @JSONField(name = "share_desc")
    private String shareDesc;
    @JSONField(name = "share_image")
    private String shareImage;
    @JSONField(name = "share_url")
    private String shareUrl;

    public String getComment_date() {
        return comment_date;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public int getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_title() {
        return post_title;
    }

    public int getPraise() {
        return praise;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
