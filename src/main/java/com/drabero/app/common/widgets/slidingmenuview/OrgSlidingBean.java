package com.drabero.app.common.widgets.slidingmenuview;

/**
 * One choice (an area or a type) of the institution filter menu and whether it is selected.
 */
public class OrgSlidingBean {
    private String name;
    private boolean selected;

    public OrgSlidingBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
