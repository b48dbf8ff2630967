package com.drabero.app.live.bean;

import java.io.Serializable;

/**
 * One chat message of a live room. myWord is the text, URL-encoded as it was sent.
 */
public class LiveChatInfo implements Serializable {
    private String uid;
    private String name;
    private String avatar;
    private String myWord;

    public String getAvatar() {
        return avatar;
    }

    public String getMyWord() {
        return myWord;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMyWord(String myWord) {
        this.myWord = myWord;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
