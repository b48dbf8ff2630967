/*
 * Holds another user's page header as text fields, counts included, with plain accessors and no
 * logic.
 */
package com.drabero.app.common.bean;

/**
 * Another user's page header. attention_status "1" means the user follows them.
 */
public class OtherUserBean {
    private String name;
    private String avatar;
    private String signature;
    /**
     * fans_num and attention_num are strings. A caller must parse them before doing arithmetic and
     * must handle null or non-numeric text.
     */
    private String fans_num;
    private String attention_num;
    /**
     * Compare as "1".equals(getAttention_status()), so that a null status reads as not following
     * instead of throwing.
     */
    private String attention_status;

    public String getAttention_num() {
        return attention_num;
    }

    public String getAttention_status() {
        return attention_status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }

    public void setAttention_status(String attention_status) {
        this.attention_status = attention_status;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
