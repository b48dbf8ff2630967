// Stand-in for the Youku cloud player (not served by any registry): the description of a player error.
package com.youku.cloud.module;

public class PlayerErrorInfo {

    private final String desc;

    public PlayerErrorInfo(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
