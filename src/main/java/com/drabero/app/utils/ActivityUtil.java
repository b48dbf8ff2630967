/*
 * Starts the app's screens with a slide-in animation and passes arguments as string extras, mostly
 * JSON text. The Context overloads add FLAG_ACTIVITY_NEW_TASK. They then cast the context to
 * Activity to call overridePendingTransition, so callers must pass an Activity. The Activity
 * overloads skip the flag. CommonActivity and SingleCommonActivity are both told which fragment to
 * host through the same two extras, fragment_path and fragment_param.
 */
package com.drabero.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.drabero.app.R;
import com.drabero.app.WelcomeActivity;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.commonactivity.SingleCommonActivity;
import com.drabero.app.details.ImagesActivity;

import java.util.List;

/**
 * 页面跳转
 */

public class ActivityUtil {

    /**
     * Extra key where the second startActivity overload stores its string argument, usually a JSON
     * object such as {"id":"12","title":""}.
     */
    public static final String SKIP_PARAMS = "skip_params";

    /**
     * Precondition: context must be an Activity, because it is cast to one to set the enter
     * animation; the exit animation of 0 means none.
     */
    public static  void  startActivity(Context context, Class cls){
        Intent startIntent = new Intent(context, cls);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
        ((Activity)context).overridePendingTransition(R.anim.activity_in, 0);
    }

    public static  void  startActivity(Context context, Class cls, String skipParams){
        Intent startIntent = new Intent(context, cls);
        startIntent.putExtra(SKIP_PARAMS, skipParams);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
        ((Activity)context).overridePendingTransition(R.anim.activity_in, 0);
    }

    /**
     * Hosts a fragment by class name: fragment_path carries its fully qualified name, e.g.
     * com.drabero.app.details.OrgBannerWebFragment, and fragment_param carries a JSON string of
     * arguments.
     */
    public static void startCommonActivity(Context context,String commonActivity,String params){
        Intent moreCommentActivity = new Intent(context, CommonActivity.class);
        moreCommentActivity.putExtra("fragment_path", commonActivity);
        moreCommentActivity.putExtra("fragment_param", params);
        moreCommentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(moreCommentActivity);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, 0);
    }

    /**
     * Opens the full-screen adverts; WelcomeActivity reads them from the "data" extra.
     */
    public static void startWelcome(Activity activity, String data){
        Intent i = new Intent(activity, WelcomeActivity.class);
        i.putExtra("data", data);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }

    /**
     * Opens the image viewer with only a post id, and passes no image list or start position.
     */
    public static void startImagesActivity(Activity activity, String postId){
        Intent i = new Intent(activity, ImagesActivity.class);
        i.putExtra("psot_id", postId);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }

    public static void startImagesActivity(Activity activity, List<HomeArticleBean.SmetaBean> images, int position, String postId){
        Intent i = new Intent(activity, ImagesActivity.class);
        i.putExtra(ImagesActivity.EXTRA_POSTID, postId);
        // The image list travels as one JSON array string built by fastjson, and STATE_POSITION
        // carries the index to show first, e.g. 0 for the first image.
        i.putExtra("data", JSONArray.toJSONString(images));
        i.putExtra("STATE_POSITION", position);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }

    /**
     * Same extras as startCommonActivity, but the target is SingleCommonActivity.
     */
    public static void startSingleActivity(Context context,String commonActivity,String params){
        Intent moreCommentActivity = new Intent(context, SingleCommonActivity.class);
        moreCommentActivity.putExtra("fragment_path", commonActivity);
        moreCommentActivity.putExtra("fragment_param", params);
        moreCommentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(moreCommentActivity);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, 0);
    }
}
