package com.drabero.app.education;

/**
 * One row of the art-education page. type is the row kind (banner, post, title, insert, work);
 * the other fields hold what that kind of row shows, so a work row keeps its student's name in time.
 */
public class ArtEduBean {
    private int type;
    private String id;
    private String name;
    private String photo;
    private String postType;
    private String time;
    private String commentCount;
    private String school;

    public String getCommentCount() {
        return commentCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPostType() {
        return postType;
    }

    public String getSchool() {
        return school;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
