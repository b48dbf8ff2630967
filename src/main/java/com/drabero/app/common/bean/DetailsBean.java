/*
 * Plain holder mapped by fastjson. Every field names its payload key explicitly through
 * @JSONField, so the Java names can be camelCase while the keys stay snake_case. The same keys
 * apply when the bean is read from JSON and when it is written back to it.
 */
package com.drabero.app.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The parts of a post's detail the app reads through a bean: what the offline list stores and what
 * sharing sends. The keys are those of the detail payload, which the app also reads by name.
 */
public class DetailsBean {
    /**
     * Kept as text here, while ArticleBean holds the same post_id key as an int.
     */
    @JSONField(name = "post_id")
    private String postId;
    @JSONField(name = "post_title")
    private String postTitle;
    @JSONField(name = "post_image")
    private String postImage;
    /**
     * A primitive long, so a payload without post_date leaves it at 0, the epoch itself.
     */
    @JSONField(name = "post_date")
    private long postDate; // seconds since the epoch
    /**
     * The comment count is kept as text, exactly as the payload sends it.
     */
    @JSONField(name = "comment_num")
    private String commentNum;
    /**
     * This field and the three after it are the values sharing sends, under the same keys
     * ArticleBean uses.
     */
    @JSONField(name = "share_title")
    private String shareTitle;
    @JSONField(name = "share_desc")
    private String shareDesc;
    @JSONField(name = "share_image")
    private String shareImage;
    @JSONField(name = "share_url")
    private String shareUrl;

    public String getCommentNum() {
        return commentNum;
    }

    public long getPostDate() {
        return postDate;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostImage() {
        return postImage;
    }

    public String getPostTitle() {
        return postTitle;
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

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setPostDate(long postDate) {
        this.postDate = postDate;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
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
