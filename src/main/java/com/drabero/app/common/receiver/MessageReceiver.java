/*
 * Shows one kind of broadcast as a short toast. The message and extras strings are joined by a
 * newline when both are present, and no toast appears when both are null or empty.
 */
package com.drabero.app.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 自定义消息广播（action com.benbun.evtmaster.MESSAGE_RECEIVED_ACTION）：
 * 把消息内容（extra "message"）和附加字段（extra "extras"，非空时）提示出来。
 */
public class MessageReceiver extends BroadcastReceiver {

    public static final String MESSAGE_RECEIVED_ACTION = "com.benbun.evtmaster.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is on the left of equals, so a broadcast with a null action fails this
        // check instead of throwing.
        if (!MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(KEY_MESSAGE);
        String extras = intent.getStringExtra(KEY_EXTRAS);
        StringBuilder showMsg = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            showMsg.append(message);
        }
        if (!TextUtils.isEmpty(extras)) {
            // The newline goes in only when message text came first. Message "A" and extras "B"
            // give "A\nB", while extras alone give just "B".
            if (showMsg.length() > 0) {
                showMsg.append("\n");
            }
            showMsg.append(extras);
        }
        // With both strings null or empty, nothing is shown.
        if (showMsg.length() > 0) {
            Toast.makeText(context, showMsg.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
