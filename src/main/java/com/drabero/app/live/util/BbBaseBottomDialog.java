/*
 * Dialog shell that pins itself to the bottom of the screen at full display width and hosts a
 * caller-supplied layout inside the dialog_base frame. The constructor builds the frame first.
 * Every later setContentView call then inflates into the frame's base_container instead of
 * replacing the whole window content.
 */
package com.drabero.app.live.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.drabero.app.R;

public class BbBaseBottomDialog extends Dialog {
    private View mContentView;
    public Context mContext;
    public LayoutInflater mInflater;

    public BbBaseBottomDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public BbBaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // mContext must be set first, because initBaseView creates mInflater from it.
        initBaseView();
    }

    /**
     * 获取子内容根视图
     */
    public View getContextView() {
        return mContentView;
    }

    protected void initBaseView() {
        // Calls the Dialog version directly, because the override below needs base_container to
        // exist already.
        super.setContentView(R.layout.dialog_base);
        Window window = getWindow();
        WindowManager.LayoutParams wLayout = window.getAttributes();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(d);
        // The width is taken from the default display's pixel width, so the dialog spans the
        // screen whatever the theme's width is.
        wLayout.width = d.widthPixels;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wLayout);
        mInflater=LayoutInflater.from(mContext);
    }

    /**
     * 设置子内容区视图
     */
    @Override
    public void setContentView(int layoutResID) {
        // Each call adds one more child to base_container, and mContentView remembers only the
        // most recent one.
        mContentView = View.inflate(mContext, layoutResID, null);
        LinearLayout layout = (LinearLayout) findViewById(R.id.base_container);
        layout.addView(mContentView);
    }

}
