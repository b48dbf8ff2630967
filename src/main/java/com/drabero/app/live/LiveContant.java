package com.drabero.app.live;

public class LiveContant {

    //live
    public static final String LIVE_PUSH = "LIVE_PUSH";//直播自己
    public static final String LIVE_PULL = "LIVE_PULL";//直播别人?

    //im
    public static final String IM_URL = "http://chat.example/";

    /**
     * 直播场次状态
     * 直播中: LIVING
     * 未直播: NOT_STARTED
     * 已结束: LIVEOVER
     */
    public static final String LIVE_LIVING = "LIVING";
    public static final String LIVE_NOT_STARTED = "NOT_STARTED";
    /**
     * The stored value is LIVEOVER with no underscore, unlike the constant name LIVE_OVER.
     */
    public static final String LIVE_OVER = "LIVEOVER";
}
