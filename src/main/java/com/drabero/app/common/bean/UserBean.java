/*
 * Holds the logged-in user's profile as text fields with plain accessors and no checks. Flags, sex
 * and birthday all stay strings that a caller must interpret.
 */
package com.drabero.app.common.bean;

/**
 * The logged-in user's profile. sex "1" is male; anonymity "0" means comments show the name.
 * birthday is yyyy-MM-dd.
 */
public class UserBean {
    private String mobile;
    private String nickname;
    private String avatar;
    private String signature;
    private String identity;
    /**
     * Test with "1".equals(getSex()), so that null counts as not male without throwing.
     */
    private String sex;
    /**
     * Parse with SimpleDateFormat("yyyy-MM-dd") and guard against null or any other text, on which
     * parsing fails.
     */
    private String birthday;
    private String device;
    /**
     * Test with "0".equals(getAnonymity()), so that a null value never counts as showing the name.
     */
    private String anonymity;

    public String getAnonymity() {
        return anonymity;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDevice() {
        return device;
    }

    public String getIdentity() {
        return identity;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setAnonymity(String anonymity) {
        this.anonymity = anonymity;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
