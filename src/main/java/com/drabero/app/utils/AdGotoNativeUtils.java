/*
 * Turns a clicked ad or link URL into in-app navigation. Each entry point URL-decodes the link and
 * parses its query string into a map with CRequest.URLRequest. It then picks a destination from
 * the parameters and starts it through ActivityUtil with a small JSON argument. getBB also stores
 * the post_id in the static postID, which goToImageList later reads to fetch a post's pictures
 * before opening the gallery, so getBB must run first. Wherever a screen is started, the context
 * must be an Activity, since ActivityUtil casts it.
 */
package com.drabero.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.details.ImageGalleryActivity;
import com.drabero.app.details.WebViewActivity;
import com.drabero.app.webapi.PostApi;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//广告
public class AdGotoNativeUtils {
    //直接跳转
    public static void getArticleDetailWeb(String url, String urlTitle, Context context) {
        // Decoding first lets the parameter lookups below see plain values; the one-argument
        // URLDecoder.decode also turns '+' into a space.
        String decode = URLDecoder.decode(url);
        String post_id = CRequest.URLRequest(decode).get("post_id");
        String artist_id = CRequest.URLRequest(decode).get("artist_id");
        String video_id = CRequest.URLRequest(decode).get("video_id");
        Log.e("1==========", "getArticleDetailWeb: "  + post_id + "````" + artist_id);
        Log.e("---", "shouldOverrideUrlLoading: " + decode);
        // post_id takes precedence over artist_id: a link ending ?post_id=12&artist_id=7 opens
        // DetailsActivity with {"id":"12","title":""}.
        if (post_id != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", post_id);
            jsonObject.put("title", "");
            String s = jsonObject.toJSONString();
            ActivityUtil.startActivity(context, DetailsActivity.class, s);
        } else if (artist_id != null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",artist_id);
            String s = jsonObject.toJSONString();
            // Artist links open PeopleDetailsFragment, named by class, inside SingleCommonActivity
            // with {"id": artist_id}.
            ActivityUtil.startSingleActivity(context, "com.drabero.app.details.PeopleDetailsFragment", s);
        } else {
            if (video_id != null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",video_id);
            } else {
                // With none of the three ids present, the decoded URL and the caller's title go to
                // WebViewActivity.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", decode);
                jsonObject.put("title", urlTitle);
                String s = jsonObject.toJSONString();
                ActivityUtil.startActivity(context, WebViewActivity.class, s);
            }
        }
    }
    /**
     * Set by getBB from the post_id query parameter and read by goToImageList; because it is
     * shared across calls, the most recent getBB call decides which post's pictures load.
     */
    public static String postID;
    //跳转到具体页面
    public static void getBB(String url, String urlTitle, Context context) {
        // Parameter names carry a bb: prefix. The checks below run in order: first bb:open_web
        // equal to "1", then a bb:open_native route with bb:applink_data, then a plain web view
        // fallback.
        String decode = URLDecoder.decode(url);
        Log.e(ArtCircleApp.getMyApplicationContext().getPackageName(), "getBB: " + decode);
        // Stored before any branch so that a later goToImageList call, reached from the
        // post/imagelist route, can use it; each call overwrites it, with null when the link has
        // no post_id.
        postID = CRequest.URLRequest(decode).get("post_id");
        Log.e("---", "shouldOverrideUrlLoading: " + decode);
        Map<String, String> urlParams = CRequest.URLRequest(decode);
        // Only the exact value "1" opens the banner web fragment; any other value falls through to
        // the next checks.
        if (urlParams.get("bb:open_web") != null && urlParams.get("bb:open_web").equals("1")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", decode);
            String s = jsonObject.toJSONString();
            ActivityUtil.startCommonActivity(context, "com.drabero.app.details.OrgBannerWebFragment", s);
        } else if (urlParams.get("bb:open_native") != null && urlParams.get("bb:applink_data") != null){
            String bb_open_native = urlParams.get("bb:open_native");
            String bb_applink_data = urlParams.get("bb:applink_data");
            String post_id = urlParams.get("post_id");
            if (bb_open_native.equals("artist/profile")){
                try {
                    // bb:applink_data is parsed as a JSON object and its artist_id becomes the id;
                    // a parse or lookup failure here is caught and only printed.
                    JSONObject jsonObject = JsonUtils.parseObject(bb_applink_data);
                    JSONObject object = new JSONObject();
                    object.put("id",jsonObject.getString("artist_id"));
                    String s = object.toJSONString();
                    ActivityUtil.startSingleActivity(context, "com.drabero.app.details.PeopleDetailsFragment", s);
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if (bb_open_native.equals("article/detail")) {
                // article/detail reads post_id from the applink JSON, not from the URL query, and
                // opens DetailsActivity with an empty title.
                JSONObject jsonObject = JsonUtils.parseObject(bb_applink_data);
                JSONObject object = new JSONObject();
                object.put("id",jsonObject.getString("post_id"));
                object.put("title", "");
                String s = object.toJSONString();
                ActivityUtil.startActivity(context, DetailsActivity.class, s);
            } else if (bb_open_native.equals("anniversary30/gallery")) {
                // The gallery route uses the post_id query parameter and requires the context to
                // be an Activity.
                ActivityUtil.startImagesActivity((Activity) context, post_id);
            } else if (bb_open_native.equals("post/imagelist")) {
                JSONObject jsonObject = JsonUtils.parseObject(bb_applink_data);
                // Example: bb:applink_data {"position":2} calls goToImageList(2, context); a
                // missing position starts nothing.
                Integer position = jsonObject.getInteger("position");
                if (position != null) {
                    goToImageList(position,context);
                }
            }
        } else {
            // Neither bb route applied, so the decoded URL opens in WebViewActivity with the given
            // title.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", decode);
            jsonObject.put("title", urlTitle);
            String s = jsonObject.toJSONString();
            ActivityUtil.startActivity(context, WebViewActivity.class, s);
        }
    }

    /**
     * 跳转图片详情
     */
    public static void goToImageList(final int position, final Context context) {
        // Nothing happens when getBB has not stored a non-empty post id.
        if (!TextUtils.isEmpty(postID)) {
            PostApi.getThirtyYearPics(ArtCircleApp.getMyApplicationContext(), postID, new RequestCallback() {
                @Override
                public void onResult(ResultBean dataBean) {
                    // Only result code 0 opens the gallery; other codes and the empty failure
                    // callbacks do nothing.
                    if (dataBean.getCode() == 0) {
                        List<String> imgurls = new ArrayList<>();
                        HomeArticleBean homeArticleBean = JsonUtils.parseObject(dataBean.getData(), HomeArticleBean.class);
                        // Each smeta entry contributes its url in order; a null smeta list yields
                        // an empty image list.
                        List<HomeArticleBean.SmetaBean> smeta = homeArticleBean.getSmeta();
                        if (smeta != null) {
                            for (int m = 0; m < smeta.size(); m++) {
                                imgurls.add(smeta.get(m).getUrl());
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        JSONArray array = new JSONArray();
                        array.addAll(imgurls);
                        // imgurls is stored as the array's JSON text, not as a nested array, and
                        // index is the start position, e.g.
                        // {"imgurls":"[\"a.jpg\",\"b.jpg\"]","index":1}.
                        jsonObject.put("imgurls", array.toString());
                        jsonObject.put("index", position);
                        String s = jsonObject.toJSONString();

                        // The callback keeps the caller's context, which ActivityUtil casts to
                        // Activity.
                        ActivityUtil.startActivity(context, ImageGalleryActivity.class,
                                s);
                    }
                }

                @Override
                public void onFailure(Object response, String msg) {

                }

                @Override
                public void onSuccess(String msg) {

                }
            });
        }
    }
}
