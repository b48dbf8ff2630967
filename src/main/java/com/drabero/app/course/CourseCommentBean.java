/*
 * Plain holder for one course comment: avatar URL, user name, time label and message text, each
 * with a getter and setter and no checks.
 */
package com.drabero.app.course;

public class CourseCommentBean {
    private String photoUrl; //用户头像地址
    private String userName; //用户姓名
    private String timeLine; //评论时间节点
    private String message; //评论信息

    public String getMessage() {
        return message;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public String getUserName() {
        return userName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
