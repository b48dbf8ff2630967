// Stand-in for Umeng Push (not served by any registry): a push message and its custom payload.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
