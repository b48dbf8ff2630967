/*
 * Holds one entry of a post list as a mutable record. Each field is private, with a public getter
 * and setter and no logic, and a nested record holds each picture of a picture set. Nothing ties
 * the fields to post_type, so any field may be null or zero whatever the type.
 */
package com.drabero.app.common.bean;

import java.util.List;

/**
 * One item of a post list (news, hot, exhibitions, artists, institutions). post_type says what it
 * is (see Constants.POST_*): an article, a picture set (its pictures in smeta), a video, a web page
 * (post_link) or an advert (the ad_* fields). post_date is in seconds since the epoch.
 */
public class HomeArticleBean {
    /**
     * Fields and accessors keep the payload's snake_case key names. Renaming a field, getter or
     * setter can change which key it binds to when the payload is mapped by name.
     */
    private String post_id;
    private String post_type;
    private String post_title;
    private String post_image;
    private String post_link;
    /**
     * The value is in seconds, not milliseconds. Multiply by 1000 before passing it to
     * java.util.Date or comparing it with System.currentTimeMillis(), e.g. 60 becomes 60000.
     */
    private long post_date;
    /**
     * comment_num is an int, so a missing key reads as 0. attention_num and video_view below are
     * text, which a caller must parse itself and may find null or non-numeric.
     */
    private int comment_num;
    private String attention_num;
    private String video_view;
    /**
     * As minutes and seconds, 125 is 2 min (125 / 60) and 5 s (125 % 60).
     */
    private int duration; // 视频长度，秒
    /**
     * start_time and end_time are kept as raw text, and no format is checked or parsed here.
     */
    private String start_time;
    private String end_time;
    private String city;
    private String medium;
    private String ad_name;
    private String ad_image;
    private String ad_content;
    private String ad_url;
    /**
     * This is null when the payload has no pictures, since nothing initialises it. getSmeta
     * returns this same list, so changes made through it change the bean.
     */
    private List<SmetaBean> smeta;

    public String getAd_content() {
        return ad_content;
    }

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getAttention_num() {
        return attention_num;
    }

    public String getCity() {
        return city;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getDuration() {
        return duration;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getMedium() {
        return medium;
    }

    public long getPost_date() {
        return post_date;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_link() {
        return post_link;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_type() {
        return post_type;
    }

    public List<SmetaBean> getSmeta() {
        return smeta;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getVideo_view() {
        return video_view;
    }

    public void setAd_content(String ad_content) {
        this.ad_content = ad_content;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setPost_date(long post_date) {
        this.post_date = post_date;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_link(String post_link) {
        this.post_link = post_link;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public void setSmeta(List<SmetaBean> smeta) {
        this.smeta = smeta;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setVideo_view(String video_view) {
        this.video_view = video_view;
    }

    /**
     * One picture of a picture set: its url, size in pixels, name and description.
     */
    public static class SmetaBean {
        private String url;
        /**
         * width and height are 0 when the payload omits them. A ratio such as height / width (600
         * / 800 = 0.75) must therefore check for a zero width first.
         */
        private int width;
        private int height;
        private String name;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public int getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
