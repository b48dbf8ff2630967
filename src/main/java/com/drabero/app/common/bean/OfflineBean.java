package com.drabero.app.common.bean;

import java.util.List;

/**
 * One channel of the offline list: its name and the articles saved under it.
 */
public class OfflineBean {
    private String type;
    private List<OfflineItemBean> items;

    public List<OfflineItemBean> getItems() {
        return items;
    }

    public String getType() {
        return type;
    }

    public void setItems(List<OfflineItemBean> items) {
        this.items = items;
    }

    public void setType(String type) {
        this.type = type;
    }
}
