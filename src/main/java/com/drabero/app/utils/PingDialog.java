/*
 * Shows a three-item comment menu and routes the chosen item to one listener. A single shared
 * instance holds that listener, so onclickAnswer affects every dialog shown through getInstance,
 * including one already open. Each showPingDialog call builds a new AlertDialog, and item indexes
 * 0, 1 and 2 map to answer, copy and report.
 */
package com.drabero.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 评论的操作菜单：回复、复制、举报。一个共享实例，点选结果交给 onclickAnswer 设置的监听。
 */
public class PingDialog {

    /**
     * One instance, created when the class loads, for the whole process.
     */
    private static final PingDialog INSTANCE = new PingDialog();

    private OnAnswerClickListener mListener;

    public static PingDialog getInstance() {
        return INSTANCE;
    }

    /**
     * 每次调用新建一个菜单。title 为空时不显示标题；三个按钮文字为空时用默认的 "回复"、"复制"、"举报"。
     */
    public void showPingDialog(Context context, String title, String answer, String copy, String report) {
        // Order matters: the click handler below maps position 0, 1, 2 to answer, copy, report.
        String[] items = {
                TextUtils.isEmpty(answer) ? "回复" : answer,
                TextUtils.isEmpty(copy) ? "复制" : copy,
                TextUtils.isEmpty(report) ? "举报" : report};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder
                .setItems(items, (d, which) -> {
                    // The dialog closes before the callback, so a callback that opens another
                    // dialog does not stack on this one.
                    d.dismiss();
                    // With no listener set, choosing an item only closes the menu.
                    if (mListener == null) {
                        return;
                    }
                    if (which == 0) {
                        mListener.onAnswerClick();
                    } else if (which == 1) {
                        mListener.onCopyClick();
                    } else {
                        mListener.onReportClick();
                    }
                })
                .setNegativeButton("取消", (d, which) -> d.dismiss())
                .show();
        // Touching outside cancels like the cancel button, without any callback.
        dialog.setCanceledOnTouchOutside(true);
        // Called on the dialog after show().
        ChangeDialogColorUtils.changeDialogTheme(dialog);
    }

    /**
     * 设置菜单的点选监听，对之后的点选生效
     */
    public void onclickAnswer(OnAnswerClickListener listener) {
        mListener = listener;
    }

    public interface OnAnswerClickListener {
        void onAnswerClick();

        void onCopyClick();

        void onReportClick();
    }
}
