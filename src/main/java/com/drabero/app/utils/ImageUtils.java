/*
 * Builds Glide image requests for ImageViews and rewrites some image URLs before loading. Each
 * loader is one fluent chain: pick a lifecycle owner, load the model, optionally set a
 * placeholder, error drawable, transformation or cache policy, then call into, so the call starts
 * an asynchronous load and returns at once. The generic url parameter accepts anything Glide's
 * load overloads take. appendQiniuImgUrl only edits a string, and its result can be handed to any
 * loader.
 */
package com.drabero.app.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageUtils {

    /**
     * 七牛图片地址拼接宽、高（dp 转 px 后拼接），非七牛地址原样返回
     */
    public static String appendQiniuImgUrl(Context context, String img_url, int width, int height) {
        // Null or empty input yields "" rather than null, so callers can chain string operations
        // on the result.
        if (TextUtils.isEmpty(img_url))
            return "";
        // Only URLs accepted by ValidationUtils.isQiniuImgUrl are rewritten; any other URL comes
        // back unchanged. Width and height are dp values passed through UiUtils.dip2px; if those
        // return 200 and 100, "a.jpg" becomes "a.jpg?imageView2/1/200/h/100".
        if (ValidationUtils.isQiniuImgUrl(img_url)) {
            if (img_url.contains("?")) {
                img_url += "imageView2/1/" + UiUtils.dip2px(context, width) + "/h/"
                        + UiUtils.dip2px(context, height);
            } else {
                img_url += "?imageView2/1/" + UiUtils.dip2px(context, width) + "/h/"
                        + UiUtils.dip2px(context, height);
            }
        }
        return img_url;
    }

    public static <T> void loadCircleImg(Context context, T url, ImageView iv_head, int drawable_id) {
        // The circle crop takes its bitmaps from Glide's shared bitmap pool, and the same drawable
        // id is shown both while loading and on failure.
        Glide.with(context).load(url).placeholder(drawable_id).bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .error(drawable_id).into(iv_head);
    }

    public static <T> void loadCircleImgWithOutCache(Context context, T url, ImageView iv_head, int drawable_id) {
        // Only the disk cache is turned off here; unlike loadImgWithOutCache, the memory cache is
        // still used.
        Glide.with(context).load(url).placeholder(drawable_id).bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.NONE).error(drawable_id).into(iv_head);
    }

    public static <T> void loadImg(Activity activity, T url, ImageView imageView) {
        // Binding to the Activity lets Glide pause and cancel the request along with that
        // Activity's lifecycle.
        Glide.with(activity).load(url).into(imageView);
    }

    public static <T> void loadImg(final Activity activity, T url, final ImageView imageView, int drawable_id) {
        Glide.with(activity).load(url)
                .placeholder(drawable_id).error(drawable_id).into(imageView);
    }

    public static <T> void loadImg(Context context, T url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static <T> void loadImg(Context context, T url, ImageView imageView, int drawable_id) {
        // asBitmap decodes a still bitmap, so an animated GIF shows a single frame, whereas the
        // Activity overload keeps Glide's default drawable path.
        Glide.with(context).load(url).asBitmap().placeholder(drawable_id).error(drawable_id).into(imageView);
    }

    public static <T> void loadImg(Fragment fragment, T url, ImageView imageView) {
        Glide.with(fragment).load(url).into(imageView);
    }

    public static <T> void loadImg(Fragment fragment, T url, ImageView imageView, int drawable_id) {
        Glide.with(fragment).load(url).asBitmap().placeholder(drawable_id).error(drawable_id).into(imageView);
    }

    public static <T> void loadImgWithOutCache(Context context, T url, ImageView imageView, int drawable_id) {
        // Skips both the memory and the disk cache, so every call fetches and decodes the source
        // again.
        Glide.with(context).load(url).placeholder(drawable_id).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).error(drawable_id).into(imageView);
    }

    public static void loadIntoUseFitWidth(Context context, final String url, int placeHolder, final ImageView imageView) {
        // The listener resizes the view once the image has decoded; both callbacks return false,
        // so Glide still sets the image or the error drawable itself.
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (imageView == null) {
                    return false;
                }
                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {

                    // FIT_XY stretches the drawable to the bounds computed below, so the aspect
                    // ratio is kept only through the width calculation.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Width follows the view's current height: height 220 with top and bottom padding
                // of 10 gives 200; an image 400 wide and 800 tall gives scale 0.25 and width 100,
                // plus left and right padding. Before layout getHeight is 0, so the width shrinks
                // to the padding alone.
                int vw = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
                float scale = (float) vw / (float) resource.getIntrinsicHeight();
                int vt = Math.round(resource.getIntrinsicWidth() * scale);
                params.width = vt + imageView.getPaddingRight() + imageView.getPaddingLeft();
                imageView.setLayoutParams(params);
                return false;
            }
        }).placeholder(placeHolder).error(placeHolder).into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static <T> void loadRoundImg(Context context, T url, ImageView iv, int playing_bg_img) {
        // The int named playing_bg_img is the corner radius given to RoundedCornersTransformation,
        // with a margin of 0; no placeholder or error drawable is set here.
        Glide.with(context).load(url)
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), playing_bg_img, 0)).into(iv);
    }

    public static <T> void loadRoundImg(Context context, T url, ImageView iv, int drawable, int playing_bg_img) {
        Glide.with(context).load(url).placeholder(drawable).error(drawable)
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), playing_bg_img, 0)).into(iv);
    }

}
