package com.drabero.app.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One home tab (channel): its term id and name. Two beans are equal when both match, so a cached
 * tab list can be merged with the server's one by retainAll/removeAll.
 */
public class TermBean {
    @JSONField(name = "term_id")
    private int termId;
    private String name;

    public String getName() {
        return name;
    }

    public int getTermId() {
        return termId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TermBean)) {
            return false;
        }
        TermBean other = (TermBean) o;
        return termId == other.termId && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * termId + (name == null ? 0 : name.hashCode());
    }
}
