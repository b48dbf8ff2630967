/*
 * Carries the inputs of one search: a type, the title text and a date, all kept as plain strings
 * with no parsing or checking.
 */
package com.drabero.app.bean;

/**
 * 搜索
 */
public class Search {

    private String type;
    private String searchTitle;
    private String date;

    public Search() {
    }

    /**
     * Sets only the title; type and date stay null.
     */
    public Search(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public Search(String type, String searchTitle, String date) {
        this.type = type;
        this.searchTitle = searchTitle;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
