/*
 * Passes dp conversion and screen size through to DensityUtils, and resizes views through their
 * layout params, either from the screen width or from an image's aspect ratio. Both resize methods
 * do nothing when the view has no layout params yet, so they only take effect once the view has
 * params or is in a layout.
 */
package com.drabero.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabero.utils.DensityUtils;

/**
 * 屏幕尺寸、dp 换算与视图尺寸设置。尺寸的计算交给 com.drabero.utils.DensityUtils。
 */
public class UiUtils {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    /**
     * 视图高度 = 屏幕宽度 * ratio，例如 1080 宽、0.7 得到 756 px
     */
    public static void screenWidthToViewHeight(View view, double ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // The int cast cuts toward zero, so 1081 * 0.7 = 756.7 becomes 756.
        params.height = (int) (getScreenWidth(view.getContext()) * ratio);
        view.setLayoutParams(params);
    }

    /**
     * 按图片原始宽高比设置 ImageView 的宽度，高度保持布局给定的值。
     * 宽或高不大于 0，或布局高度不是固定值时不做改动。
     */
    public static void setImageViewWidth(int width, int height, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null || width <= 0 || height <= 0 || params.height <= 0) {
            return;
        }
        // Multiplying before dividing keeps integer precision: height 200 with an 800x600 image
        // gives 200 * 800 / 600 = 266.
        params.width = params.height * width / height;
        imageView.setLayoutParams(params);
    }

    /**
     * 退出：关闭主页面
     */
    public static void exitApp(Activity activity) {
        activity.finish();
    }
}
