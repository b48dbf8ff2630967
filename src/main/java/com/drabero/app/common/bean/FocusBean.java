/*
 * Holds one followed entry as a type string plus a nested payload. The type decides which payload
 * fields matter: name and intro for a user, orgName and orgIntro for an institution. Both kinds
 * share the same payload class, so the fields of the other kind are simply left unset.
 */
package com.drabero.app.common.bean;

/**
 * One user or institution the user follows. type "1" is a user (name, intro), any other an
 * institution (orgName, orgIntro).
 */
public class FocusBean {
    /**
     * A string, so a test for a user has to compare it with "1" as text, not as a number.
     */
    private String type;
    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public String getType() {
        return type;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The followed user or institution. attentionStatus 1 means followed, 0 not.
     */
    public static class PayloadBean {
        /**
         * Both ids are primitive ints, so an id missing from the payload reads as 0.
         */
        private int uid;
        private int orgId;
        private String name;
        private String intro;
        private String orgName;
        private String orgIntro;
        private String avatar;
        /**
         * Holds the follow state as an int flag rather than a boolean.
         */
        private int attentionStatus;

        public int getAttentionStatus() {
            return attentionStatus;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }

        public int getOrgId() {
            return orgId;
        }

        public String getOrgIntro() {
            return orgIntro;
        }

        public String getOrgName() {
            return orgName;
        }

        public int getUid() {
            return uid;
        }

        public void setAttentionStatus(int attentionStatus) {
            this.attentionStatus = attentionStatus;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrgId(int orgId) {
            this.orgId = orgId;
        }

        public void setOrgIntro(String orgIntro) {
            this.orgIntro = orgIntro;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
