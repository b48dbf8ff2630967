package com.drabero.app.bean;

/**
 * One article in the reading history. date is the reading time in seconds since the epoch, the
 * unit the history calendar queries with.
 */
public class Article {
    private Long id;
    private String articleId;
    private String title;
    private Long date;

    public Article() {
    }

    public Article(Long id) {
        this.id = id;
    }

    public Article(Long id, String articleId, String title, Long date) {
        this.id = id;
        this.articleId = articleId;
        this.title = title;
        this.date = date;
    }

    public String getArticleId() {
        return articleId;
    }

    public Long getDate() {
        return date;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
