/*
 * Builds the app's dialogs: confirmations, single-choice pickers, text and comment input, a date
 * picker and a network error prompt. Each reports back through one of the small listener
 * interfaces at the end. One shared instance comes from getInstance. Most AlertDialogs are shown
 * first and then passed to ChangeDialogColorUtils.changeDialogTheme, which works on the dialog's
 * views, and some then get a grey negative button. The sex, text size and device pickers all go
 * through showRadioButtonDialog with fixed labels, and the listener receives the chosen label text
 * rather than an index.
 */
package com.drabero.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.DataCleanManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DialogUtils {

    /**
     * The instance is created once, when Holder is first initialized, which happens lazily on its
     * first use.
     */
    public static DialogUtils getInstance() {
        return Holder.dialogUtils;
    }


    public static class Holder {
        private static DialogUtils dialogUtils = new DialogUtils();
    }


    /**
     * 播放视频提示
     * @param context
     * @param listener
     */
    public void playDialog(Context context, OnPlayListener listener) {
        // Not themed by ChangeDialogColorUtils; the positive button calls play only when a
        // listener is given, and the negative one just dismisses.
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.liuliang_notice))
                .setMessage(context.getResources().getString(R.string.liuliang_shoufei))
                .setNegativeButton(context.getResources().getString(R.string.stop_video), (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .setPositiveButton(context.getResources().getString(R.string.resume_video), (dialog1, which) -> {
                    if (listener != null) {
                        listener.play();
                    }
                })
                .show();


    }

    /**
     * 清除缓存
     * @param context
     */
    public void showCleanCacheDialog(Context context, OnCacheCleanListener listener) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("确定要清除缓存吗？")
                .setPositiveButton("确定", (dialog1, which) -> {
                    // 清除缓存
                        DataCleanManager.clearAllCache(context);
                        // Order: the cache is cleared synchronously first, then the loading dialog
                        // is shown, and then the confirmation is dismissed.
                        showCleanCacheLoadingDialog(context, "正在清理", listener);
                        dialog1.dismiss();

                })
                .setNegativeButton("取消", (dialog1, which) -> {
                        dialog1.dismiss();
                })
                .show();
        // Theming happens after show() so that the dialog's views exist to be found and recolored.
        ChangeDialogColorUtils.changeDialogTheme(dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(context.getResources().getColor(R.color.msb_gray_text));
    }

    public void showCleanCacheLoadingDialog(Context mContext, String title,
                                            OnCacheCleanListener onTextListener) {
        // ProgressDialog.show creates and shows an indeterminate dialog with an empty title and
        // the given message.
        ProgressDialog mDialog = ProgressDialog.show(mContext, "", title, true);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        // After a fixed 1000 ms the listener's cacheFinish runs and then the dialog closes;
        // onTextListener must be non-null, since it is called without a check.
        new Handler().postDelayed(() ->{
            onTextListener.cacheFinish();
            mDialog.dismiss();
        },1000);
        ChangeDialogColorUtils.changeDialogTheme(mDialog);
    }


    /**
     * 显示评论Dialog
     * @param context
     */
    public void showCommentDialog(Context context, OnCommentListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);
        Dialog comment_dialog = new Dialog(context, R.style.TransparentDialog);
        comment_dialog.setContentView(dialogView);
        Window window = comment_dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width plus bottom gravity makes the dialog an input bar along the bottom
        // edge.
        lp.width = UiUtils.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        comment_dialog.show();

        TextView tv_cancel = dialogView.findViewById(R.id.comment_cancel);
        TextView tv_enter = dialogView.findViewById(R.id.comment_enter);
        EditText et_comment = dialogView.findViewById(R.id.comment_edit);
        // Posted so that the keyboard request runs after show() has returned and the edit field is
        // on screen.
        new Handler().post(() -> KeyboardUtils.showKeyboard(context, et_comment));
        tv_cancel.setOnClickListener(v -> comment_dialog.dismiss());
        tv_enter.setOnClickListener(v -> {
            // A missing or empty stored token means the user is not logged in: a toast is shown
            // and the comment is not sent.
            if (TextUtils.isEmpty(PreferencesUtils.getString(context, "token"))) {
                ToastUtils.show(context, context.getResources().getString(R.string.login_notice));
                return;
            }
            String content = et_comment.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(context, context.getResources().getString(R.string.live_pinglun_notice));
                return;
            }

            if (listener != null) {
                // The dialog stays open here; the listener gets it so it can dismiss it once the
                // comment is handled.
                listener.comment(content, comment_dialog);
            }
        });
        // Runs when the dialog is canceled, for example with the back key; the cancel text calls
        // dismiss, which does not trigger this listener.
        comment_dialog.setOnCancelListener(dialog -> {
            KeyboardUtils.hideKeyboard(context, dialogView);
        });
    }

    /**
     * 显示性别选择框
     * @param context
     */
    public void showSexDialog(Context context, OnRadioButtonListener listener, int checkedItem) {
        // The listener receives "男" or "女", not the index.
        showRadioButtonDialog(context, "选择你的性别", new String[]{"男", "女"}, listener,
                checkedItem);

    }

    /**
     * 显示字体大小选择框
     */
    public void showTextSizeDialog(Context context, OnRadioButtonListener listener, int checkedItem) {
        // checkedItem indexes 小, 中, 大, 特大 in that order; the listener gets the label.
        showRadioButtonDialog(context, "选择字体大小", new String[]{"小", "中", "大", "特大"}, listener,
                checkedItem);

    }

    /**
     * 显示设备选择框
     * @param context
     */
    public void showDevicesDialog(Context context, OnRadioButtonListener listener, int checkedItem) {
        showRadioButtonDialog(context, "选择设备名称", new String[]{"iPhone", "Android", "不显示"}, listener,
                checkedItem);

    }


    /**
     * 选择照片dialog
     * @param context
     * @param listener
     */
    public void showSelectImgDialog(Context context, OnSelectImgListener listener) {
        String[] strings = new String[]{context.getResources().getString(R.string.photo), context.
                getResources().getString(R.string.photo_db)};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.photo_set))
                .setItems(strings, (dialog1, which) -> {
                        // Index 0, the first label, calls onCamera; index 1 calls onPhoto.
                        if (which == 0) {
                            listener.onCamera();
                        } else {
                            listener.onPhoto();
                        }
                })
                .show();
        ChangeDialogColorUtils.changeDialogTheme(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 显示选择对话框 RadioButton
     */
    public void showRadioButtonDialog(Context context, String title, String[] strings,
                                      OnRadioButtonListener listener, int CheckedItem) {
        // Where we track the selected item, starting from the pre-checked one
        final String[] dialogText = {CheckedItem >= 0 && CheckedItem < strings.length
                ? strings[CheckedItem] : strings[0]};
        // Example: with {"男","女"} and CheckedItem 1, dialogText starts as "女"; tapping row 0 sets
        // it to "男", and 确定 then passes "男". An out-of-range CheckedItem such as -1 starts the
        // text at strings[0] while the list shows no row checked.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(strings, CheckedItem,
                        (dialog1, which) -> dialogText[0] = strings[which])
                .setPositiveButton("确定", (dialog12, which) -> {
                            // This fallback applies only when the tracked label itself is empty.
                            if (TextUtils.isEmpty(dialogText[0])) {
                                listener.onItemText(strings[CheckedItem]);
                            } else {
                                listener.onItemText(dialogText[0]);
                            }
                            dialog12.dismiss();
                        }
                )
                .setNegativeButton("取消", (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .show();
        ChangeDialogColorUtils.changeDialogTheme(dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(context.getResources().getColor(R.color.msb_gray_text));
    }

    /**
     * 显示文本编辑框
     * @param context
     */
    public void showTextDialog(Context context, String title, String content, OnTextListener
            onTextListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.edittext_dialog, null);
        EditText editText = view.findViewById(R.id.edittext);
        ImageView iv_clean = view.findViewById(R.id.clean);
        editText.setText(content);
        ActionUtils.toTextEnd(editText);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("确定", (dialog12, which12) -> {
                    String text = editText.getText().toString();
                    // Empty text keeps the old value: the listener is skipped, but the dialog
                    // still closes.
                    if (!TextUtils.isEmpty(text)) {
                        onTextListener.onTextChange(text);
                    }
                    dialog12.dismiss();

                })
                .setNegativeButton("取消", (dialog1, which1) -> {
                    dialog1.dismiss();
                })
                .show();
        ChangeDialogColorUtils.changeDialogTheme(alertDialog);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(context.getResources().getColor(R.color.msb_gray_text));

        // The clean icon only empties the field; nothing is reported until 确定 is pressed.
        iv_clean.setOnClickListener(view1 -> editText.setText(""));
    }


    /**
     * 生日选择; month is one-based here and zero-based in the listener, as the picker gives it.
     */
    public void showBirthdayDialog(Activity activity, int year, int month, int day,
                                   DatePickerDialog.OnDateSetListener listener) {
        // Example: a month of 3 passed in becomes 2 for the picker, which counts January as 0; the
        // listener likewise receives zero-based months.
        DatePickerDialog dialog = DatePickerDialog.newInstance(listener, year, month - 1, day);
        // The maximum date is now, so a future birthday cannot be picked.
        dialog.setMaxDate(Calendar.getInstance());
        dialog.show(activity.getFragmentManager(), "birthday");
    }

    /**
     * 网络不可用提示, with a way to the system's network settings.
     */
    public void showNetErrorDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("网络连接不可用，请检查网络设置")
                .setPositiveButton("设置", (dialog1, which) -> {
                    // Opens the system wireless settings screen from this activity, then closes
                    // the prompt.
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    dialog1.dismiss();
                })
                .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss())
                .show();
        ChangeDialogColorUtils.changeDialogTheme(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    // 接口类

    /**
     * 返回编辑的内容
     */
    public interface OnTextListener {
        public void onTextChange(String text);
    }

    /**
     * 检测被选择的RadioButton item
     */
    public interface OnRadioButtonListener {
        /**
         * Receives the selected label text.
         */
        public void onItemText(String item);
    }

    /**
     * 评论
     */
    public interface OnCommentListener {
        /**
         * Receives the non-empty comment together with the still-open dialog.
         */
        public void comment(String content, Dialog dialog);

    }

    /**
     * 选择照片回调
     */
    public interface OnSelectImgListener {
        public void onPhoto();

        public void onCamera();
    }

    /**
     * 视频播放
     */
    public interface OnPlayListener {
        public void play();
    }

    /**
     * 清除缓存
     */
    public interface OnCacheCleanListener {
        /**
         * Called about one second after the cache was cleared, just before the loading dialog
         * closes.
         */
        public void cacheFinish();
    }

}
