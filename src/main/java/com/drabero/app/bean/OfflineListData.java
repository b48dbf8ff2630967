package com.drabero.app.bean;

/**
 * One article saved for offline reading. articleId is the key, so saving the same article again
 * replaces its row. type is the id of the channel it was saved under, details the article's
 * detail JSON as the server sent it; the other fields are the texts the offline list shows.
 */
public class OfflineListData {
    private String articleId;
    private int type;
    private String title;
    private String img;
    private String comment;
    private String time;
    private String status;
    private String details;

    public OfflineListData() {
    }

    public OfflineListData(String articleId) {
        this.articleId = articleId;
    }

    public OfflineListData(String articleId, int type, String title, String img, String comment, String time,
                           String status, String details) {
        this.articleId = articleId;
        this.type = type;
        this.title = title;
        this.img = img;
        this.comment = comment;
        this.time = time;
        this.status = status;
        this.details = details;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getComment() {
        return comment;
    }

    public String getDetails() {
        return details;
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
