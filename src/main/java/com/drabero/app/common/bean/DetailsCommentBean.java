/*
 * Holds one comment exactly as the comment page needs it. Every field except commentDate uses its
 * own snake_case name as its JSON key, so renaming a field changes the key the page receives.
 * commentDate is the one camelCase field and keeps its comment_date key through @JSONField. The
 * nested reply_comments object is kept as raw JSON rather than typed beans.
 */
package com.drabero.app.common.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * One comment of a post, video or artist. The app only rewrites commentDate (seconds from the
 * server, shown as a date), then hands the comments on as JSON to the comment page, so every field the
 * page shows is kept here under the key the server sent it with.
 */
public class DetailsCommentBean {
    private String comment_id;
    private String uid;
    private String avatar;
    private String nickname;
    private String comment_content;
    /**
     * The only renamed key. Its text starts as seconds and is later replaced by a date string, so
     * it holds different content at different times.
     */
    @JSONField(name = "comment_date")
    private String commentDate;
    private String to_uid;
    private String reply_nickname;
    /**
     * A boolean here, while ArticleBean sends the same kind of state as an int.
     */
    private boolean is_praise;
    /**
     * The like count, separate from whether this user liked the comment.
     */
    private int praise;
    private int anonymity;
    private int reply_anonymity;
    private JSONObject reply_comments; // {"items": [...], "hasmore": false, "reply_comments_num": 0}

    public int getAnonymity() {
        return anonymity;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public boolean getIs_praise() {
        return is_praise;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPraise() {
        return praise;
    }

    public int getReply_anonymity() {
        return reply_anonymity;
    }

    /**
     * Returns the held JSONObject itself, so changes made to it show up when the bean is written
     * out again.
     */
    public JSONObject getReply_comments() {
        return reply_comments;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getUid() {
        return uid;
    }

    public void setAnonymity(int anonymity) {
        this.anonymity = anonymity;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setReply_anonymity(int reply_anonymity) {
        this.reply_anonymity = reply_anonymity;
    }

    public void setReply_comments(JSONObject reply_comments) {
        this.reply_comments = reply_comments;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
