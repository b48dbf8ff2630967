/*
 * Plain mutable record for one course entry: every field is a String with a getter and setter, and
 * nothing is validated or converted here. CourseAdapter shows photo, title, person, teacher and
 * school as display text and parses price as whole cents, so price must hold digits or be empty.
 * toString lists every field except jumpType.
 */
package com.drabero.app.course.bean;

public class CourseBean {
    private String id;
    private String photo;
    private String title;
    /**
     * Count shown between the course_baoming_count and course_ren labels in the adapter.
     */
    private String person;
    /**
     * Amount in cents as decimal text, such as "1999" for 19.99; null or empty leaves the
     * adapter's price view blank.
     */
    private String price;
    private String teacher;
    private String school;
    private String albumid;
    private String jumpType;

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "CourseBean{" +
                "id='" + id + '\'' +
                ", photo='" + photo + '\'' +
                ", title='" + title + '\'' +
                ", person='" + person + '\'' +
                ", price='" + price + '\'' +
                ", teacher='" + teacher + '\'' +
                ", school='" + school + '\'' +
                ", albumid='" + albumid + '\'' +
                '}';
    }
}
