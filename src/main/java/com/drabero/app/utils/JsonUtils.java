/*
 * Turns server JSON strings into fastjson objects and assembles the single JSON string a web page
 * receives for article, video and person detail screens. Every to…JsJsonString builder starts with
 * a theme flag from ChangeModeHelper, some add the assets path and the font-size preference, then
 * they copy fields from a parsed detail string and collect comments as DetailsCommentBean objects
 * whose dates are reformatted before serialization. The parse helpers catch parse errors and
 * return null, so bad input surfaces later as a NullPointerException where a builder calls a
 * getter on that result. getContent rewrites link URLs in the article body for the three-argument
 * toJsJsonString.
 */
package com.drabero.app.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.common.bean.DetailsCommentBean;

import java.util.List;

import mirilix.changemodelibrary.ChangeModeHelper;

public class JsonUtils {
    /**
     * Tag for the android.util.Log calls below; they use the full name because a plain Log in this
     * package resolves to com.drabero.app.utils.Log, whose methods are empty.
     */
    private static String TAG = JsonUtils.class.getSimpleName();

    public static String getContent(String Json_content) {
        // The HTML is parsed only to find link spans; the string returned is the original markup
        // edited by text replacement, not this Spanned.
        Spanned content = Html.fromHtml(Json_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        //函数原型URLSpan，来获取url地址和图片地址
        URLSpan[] urlSpans = ssb.getSpans(0, content.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            android.util.Log.e(TAG, "getContent: " + url);
            // Replaces every occurrence of the URL text in the raw markup with a copy in which
            // each "%" becomes "`~1*", so "a%20b" becomes "a`~1*20b". A URL without "%" is
            // replaced by itself, a repeated link finds nothing left after its first pass, and a
            // URL whose markup text differs from getURL, for example through HTML entities, is not
            // matched.
            Json_content = Json_content.replace(url, url.replace("%", "`~1*"));
            android.util.Log.e(TAG, "getContent: " + url.replace("%", "`~1*"));
        }
        return Json_content;
    }

    public static JSONArray parseArray(String arrayString) {
        // Any exception from fastjson is caught and printed, and null is returned, so callers must
        // expect null on malformed input.
        JSONArray array = null;
        try {
            array = JSON.parseArray(arrayString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public static <T> List<T> parseArray(String arrayString, Class<T> clazz) {
        List<T> list = null;
        try {
            // Same null-on-failure rule; each array element is bound to clazz by fastjson.
            list = JSON.parseArray(arrayString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static JSONObject parseObject(String mString) {
        JSONObject jsonObject = null;
        try {
            // Same null-on-failure rule as parseArray.
            jsonObject = JSON.parseObject(mString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static <T> T parseObject(String mString, Class<T> clazz) {
        T object = null;
        try {
            object = JSON.parseObject(mString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 加了 themeVersion、assetsPath、fontSize 静态资源路径
     */
    public static String peopleToJsJsonString(Context context, String commentsString, String personString, String mediumListString) {
        // personDetail and hotComments are always present in the output, as empty containers when
        // their input strings are empty.
        JSONObject jsonObject = new JSONObject();

        // 判断日夜间模式
        if (ChangeModeHelper.getChangeMode(context) == 1) {
            // A change mode of 1 selects "NORMAL"; any other value yields "NIGHT".
            jsonObject.put("themeVersion", "NORMAL");
        } else {
            jsonObject.put("themeVersion", "NIGHT");
        }

        jsonObject.put("assetsPath", "aaafff");
        // "font-mid" is passed to PreferencesUtils.getString as the default value for the stored
        // fontSize.
        jsonObject.put("fontSize", PreferencesUtils.getString(context, "fontSize", "font-mid"));

        JSONObject personObj = new JSONObject();
        JSONObject mediumList = new JSONObject();
        // The medium list is attached to the person object only inside the person branch below, so
        // it is dropped when personString is empty.
        if (!TextUtils.isEmpty(mediumListString)) {
            JSONObject mediumlistObj = JsonUtils.parseObject(mediumListString);
            mediumList.put("offset", mediumlistObj.getString("offset"));
            mediumList.put("total", mediumlistObj.getString("total"));
            mediumList.put("pagesize", mediumlistObj.getString("pagesize"));
            mediumList.put("items", mediumlistObj.getJSONArray("items"));
        }
        if (!TextUtils.isEmpty(personString)) {
            JSONObject personData = JsonUtils.parseObject(personString);
            // getIntValue gives 0 for a missing artist_id, while a missing string field is stored
            // as null, which fastjson leaves out of toString output.
            personObj.put("artist_id", personData.getIntValue("artist_id"));
            personObj.put("name", personData.getString("name"));
            personObj.put("photo", personData.getString("photo"));
            personObj.put("intro", personData.getString("intro"));
            personObj.put("lifetime", personData.getString("lifetime"));
            personObj.put("workData", mediumList);
        }
        jsonObject.put("personDetail", personObj);

        JSONObject hotComments = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(commentsString)) {
            // Each bean's commentDate is overwritten in place with the "yyyy-MM-dd HH:mm" form
            // from TimeFormatUtils.getTime before the beans are added.
            List<DetailsCommentBean> comments = JsonUtils.parseArray(commentsString, DetailsCommentBean.class);
            for (int i = 0; i < comments.size(); i++) {
                DetailsCommentBean comment = comments.get(i);
                comment.setCommentDate(TimeFormatUtils.getTime(comment.getCommentDate(), "yyyy-MM-dd HH:mm"));
            }
            // The array holds the bean objects themselves; they are serialized only when toString
            // runs at the end.
            jsonArray.addAll(comments);
        }
        hotComments.put("items", jsonArray);
        jsonObject.put("hotComments", hotComments);
        return jsonObject.toString();
    }

    /**
     * 返回文章详情评论json
     */
    public static String toCommentJsJsonString(Context context, String commentsString, String articleString,
                                               String allCommentsString) {
        // The output shape depends on commentsString alone: non-empty gives parsed hotComments,
        // articleDetail and a comments object with total, offset, pagesize and items; empty gives
        // hotComments "" and comments with empty strings and an empty items array.
        JSONObject jsonObject = new JSONObject();
        // 判断日夜间模式
        if (ChangeModeHelper.getChangeMode(context) == 1) {
            jsonObject.put("themeVersion", "NORMAL");
        } else {
            jsonObject.put("themeVersion", "NIGHT");
        }

        // 评论有数据
        if (!TextUtils.isEmpty(commentsString)) {
            // allCommentsString is parsed though only commentsString was checked; if it is empty
            // or malformed, the null result is stored and left out of the output.
            jsonObject.put("hotComments", JsonUtils.parseObject(allCommentsString));
            jsonObject.put("articleDetail", JsonUtils.parseObject(articleString));
            JSONObject comments = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // commentsString is parsed afresh for each of these four reads; a malformed string
            // makes the first getString throw a NullPointerException.
            comments.put("total", JsonUtils.parseObject(commentsString).getString("total"));
            comments.put("offset", JsonUtils.parseObject(commentsString).getString("offset"));
            comments.put("pagesize", JsonUtils.parseObject(commentsString).getString("pagesize"));
            // getString on the items array returns its JSON text, which is parsed again into beans
            // so their dates can be rewritten.
            String itemsStr = JsonUtils.parseObject(commentsString).getString("items");
            if (!TextUtils.isEmpty(itemsStr)) {
                List<DetailsCommentBean> topics = JsonUtils.parseArray(itemsStr, DetailsCommentBean.class);
                for (int i = 0; i < topics.size(); i++) {
                    DetailsCommentBean topic = topics.get(i);
                    topic.setCommentDate(TimeFormatUtils.getTime(topic.getCommentDate(), "yyyy-MM-dd HH:mm"));
                }
                jsonArray.addAll(topics);
            }
            comments.put("items", jsonArray);
            jsonObject.put("comments", comments);
        } else {
            JSONArray jsonArray = new JSONArray();
            // This shape uses "" instead of an object for hotComments, so the page receives either
            // type.
            jsonObject.put("hotComments", "");
            jsonObject.put("articleDetail", JsonUtils.parseObject(articleString));
            JSONObject comments = new JSONObject();
            comments.put("total", "");
            comments.put("offset", "");
            comments.put("pagesize", "");
            comments.put("items", jsonArray);
            jsonObject.put("comments", comments);
        }
        return jsonObject.toString();
    }

    /**
     * 返回视频详情评论json
     */
    public static String toVideoCommentJsJsonString(Context context, String commentsString, String videoString, String allCommentsString) {
        // Same two shapes as toCommentJsJsonString, with the parsed video stored under videoDetail
        // in place of articleDetail.
        JSONObject jsonObject = new JSONObject();
        // 判断日夜间模式
        if (ChangeModeHelper.getChangeMode(context) == 1) {
            jsonObject.put("themeVersion", "NORMAL");
        } else {
            jsonObject.put("themeVersion", "NIGHT");
        }

        // 评论有数据
        if (!TextUtils.isEmpty(commentsString)) {
            JSONObject comments = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("videoDetail", JsonUtils.parseObject(videoString));
            jsonObject.put("hotComments", JsonUtils.parseObject(allCommentsString));
            comments.put("total", JsonUtils.parseObject(commentsString).getString("total"));
            comments.put("offset", JsonUtils.parseObject(commentsString).getString("offset"));
            comments.put("pagesize", JsonUtils.parseObject(commentsString).getString("pagesize"));
            String itemsStr = JsonUtils.parseObject(commentsString).getString("items");
            if (!TextUtils.isEmpty(itemsStr)) {
                List<DetailsCommentBean> topics = JsonUtils.parseArray(itemsStr, DetailsCommentBean.class);
                for (int i = 0; i < topics.size(); i++) {
                    DetailsCommentBean topic = topics.get(i);
                    topic.setCommentDate(TimeFormatUtils.getTime(topic.getCommentDate(), "yyyy-MM-dd HH:mm"));
                }
                jsonArray.addAll(topics);
            }
            comments.put("items", jsonArray);
            jsonObject.put("comments", comments);
        } else {
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("hotComments", "");
            jsonObject.put("videoDetail", JsonUtils.parseObject(videoString));
            JSONObject comments = new JSONObject();
            comments.put("total", "");
            comments.put("offset", "");
            comments.put("pagesize", "");
            comments.put("items", jsonArray);
            jsonObject.put("comments", comments);
        }
        return jsonObject.toString();

    }

    /**
     * 返回视频详情json
     */
    public static String toVideoJsJsonString(Context context, String commentsString, String videoString) {
        JSONObject jsonObject = new JSONObject();

        // 判断日夜间模式
        if (ChangeModeHelper.getChangeMode(context) == 1) {
            jsonObject.put("themeVersion", "NORMAL");
        } else {
            jsonObject.put("themeVersion", "NIGHT");
        }

        // These detail builders add assetsPath and fontSize, which the comment builders omit.
        jsonObject.put("assetsPath", "xxxxxx");
        jsonObject.put("fontSize", PreferencesUtils.getString(context, "fontSize", "font-mid"));

        // 视频详情
        JSONObject videoDetail = JsonUtils.parseObject(videoString);
        JSONObject articleDetail = new JSONObject();
        // videoString is parsed without an emptiness check, so an empty or malformed value leaves
        // videoDetail null and this line throws. Only four fields reach the page, stored under
        // videoDetail.
        articleDetail.put("video_id", videoDetail.getString("video_id"));
        articleDetail.put("video_title", videoDetail.getString("video_title"));
        articleDetail.put("video_intro", videoDetail.getString("video_intro"));
        articleDetail.put("correlation", videoDetail.getJSONArray("correlation"));
        android.util.Log.e(TAG, "toVideoJsJsonString: " + videoDetail.getJSONArray("correlation"));
        jsonObject.put("videoDetail", articleDetail);

        JSONObject hotComments = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(commentsString)) {
            // Here commentsString is itself the comment array, not the paged object whose items
            // the comment builders read.
            List<DetailsCommentBean> topics = JsonUtils.parseArray(commentsString, DetailsCommentBean.class);
            for (int i = 0; i < topics.size(); i++) {
                DetailsCommentBean topic = topics.get(i);
                topic.setCommentDate(TimeFormatUtils.getTime(topic.getCommentDate(), "yyyy-MM-dd HH:mm"));
            }
            jsonArray.addAll(topics);
        }
        hotComments.put("items", jsonArray);
        jsonObject.put("hotComments", hotComments);
        return jsonObject.toString();
    }

    /**
     * 加了 themeVersion、assetsPath、fontSize 静态资源路径
     */
    public static String toJsJsonString(Context context, String commentsString, String articleString) {
        JSONObject jsonObject = new JSONObject();

        // 判断日夜间模式
        if (ChangeModeHelper.getChangeMode(context) == 1) {
            jsonObject.put("themeVersion", "NORMAL");
        } else {
            jsonObject.put("themeVersion", "NIGHT");
        }

        jsonObject.put("assetsPath", "xxxxxx");
        jsonObject.put("fontSize", PreferencesUtils.getString(context, "fontSize", "font-mid"));

        JSONObject articleObj = new JSONObject();
        if (!TextUtils.isEmpty(articleString)) {
            // An empty articleString leaves articleDetail as an empty object; otherwise a fixed
            // set of fields is copied.
            JSONObject articleData = JsonUtils.parseObject(articleString);
            articleObj.put("author", articleData.getString("author"));
            articleObj.put("post_image", articleData.getString("post_image"));
            articleObj.put("post_date",
                    TimeFormatUtils.getTime(articleData.getString("post_date"), "yyyy-MM-dd HH:mm"));
            articleObj.put("post_title", articleData.getString("post_title"));
            articleObj.put("comment_num", articleData.getIntValue("comment_num"));
            // post_content passes through getContent, so its link URLs carry the "%" replacement.
            articleObj.put("post_content", getContent(articleData.getString("post_content")));
            // comment_num becomes 0 when absent; a missing is_collect stays null and is left out
            // of the output.
            articleObj.put("is_collect", articleData.getBoolean("is_collect"));
            articleObj.put("share_url", articleData.getString("share_url"));
            articleObj.put("share_title", articleData.getString("share_title"));
            articleObj.put("share_image", articleData.getString("share_image"));
            articleObj.put("share_desc", articleData.getString("share_desc"));
            articleObj.put("smeta", articleData.getJSONArray("smeta"));
        }
        jsonObject.put("articleDetail", articleObj);

        JSONObject hotComments = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(commentsString)) {
            List<DetailsCommentBean> topics = JsonUtils.parseArray(commentsString, DetailsCommentBean.class);
            for (int i = 0; i < topics.size(); i++) {
                DetailsCommentBean topic = topics.get(i);
                topic.setCommentDate(TimeFormatUtils.getTime(topic.getCommentDate(), "yyyy-MM-dd HH:mm"));
            }
            jsonArray.addAll(topics);
        }
        hotComments.put("items", jsonArray);
        jsonObject.put("hotComments", hotComments);
        return jsonObject.toString();
    }

    /**
     * Differs from the three-argument overload in two ways: post_content is copied without
     * getContent, and the starttime and endtime arguments are stored under "city" and "medium",
     * each only when non-empty, beside the article's own start_time and end_time.
     */
    public static String toJsJsonString(Context context, String commentsString, String articleString, String starttime,
                                        String endtime) {
        JSONObject jsonObject = new JSONObject();

        // 判断日夜间模式
        if (ChangeModeHelper.getChangeMode(context) == 1) {
            jsonObject.put("themeVersion", "NORMAL");
        } else {
            jsonObject.put("themeVersion", "NIGHT");
        }

        jsonObject.put("assetsPath", "xxxxxx");
        jsonObject.put("fontSize", PreferencesUtils.getString(context, "fontSize", "font-mid"));

        JSONObject articleObj = new JSONObject();
        if (!TextUtils.isEmpty(articleString)) {
            JSONObject articleData = JsonUtils.parseObject(articleString);
            articleObj.put("author", articleData.getString("author"));
            articleObj.put("post_image", articleData.getString("post_image"));
            articleObj.put("post_date",
                    TimeFormatUtils.getTime(articleData.getString("post_date"), "yyyy-MM-dd HH:mm"));
            articleObj.put("start_time", articleData.getString("start_time"));
            articleObj.put("end_time", articleData.getString("end_time"));
            if (!TextUtils.isEmpty(starttime)) {
                articleObj.put("city", starttime);
            }
            if (!TextUtils.isEmpty(endtime)) {
                articleObj.put("medium", endtime);
            }
            articleObj.put("post_title", articleData.getString("post_title"));
            articleObj.put("comment_num", articleData.getIntValue("comment_num"));
            articleObj.put("post_content", articleData.getString("post_content"));
            articleObj.put("is_collect", articleData.getBoolean("is_collect"));
            articleObj.put("share_url", articleData.getString("share_url"));
            articleObj.put("share_title", articleData.getString("share_title"));
            articleObj.put("share_image", articleData.getString("share_image"));
            articleObj.put("share_desc", articleData.getString("share_desc"));
            articleObj.put("smeta", articleData.getJSONArray("smeta"));
        }
        jsonObject.put("articleDetail", articleObj);

        JSONObject hotComments = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(commentsString)) {
            List<DetailsCommentBean> topics = JsonUtils.parseArray(commentsString, DetailsCommentBean.class);
            for (int i = 0; i < topics.size(); i++) {
                DetailsCommentBean topic = topics.get(i);
                topic.setCommentDate(TimeFormatUtils.getTime(topic.getCommentDate(), "yyyy-MM-dd HH:mm"));
            }
            jsonArray.addAll(topics);
        }
        hotComments.put("items", jsonArray);
        jsonObject.put("hotComments", hotComments);
        return jsonObject.toString();
    }

    /**
     * 人物评论
     */
    public static String toPersonCommentJsJsonString(Context context, String commentsString, String articleString,
                                                     String allCommentsString) {
        // Same two shapes as toCommentJsJsonString; articleString is parsed and stored under
        // personDetail.
        JSONObject jsonObject = new JSONObject();
        // 判断日夜间模式
        if (ChangeModeHelper.getChangeMode(context) == 1) {
            jsonObject.put("themeVersion", "NORMAL");
        } else {
            jsonObject.put("themeVersion", "NIGHT");
        }

        // 评论有数据
        if (!TextUtils.isEmpty(commentsString)) {
            jsonObject.put("personDetail", JsonUtils.parseObject(articleString));
            jsonObject.put("hotComments", JsonUtils.parseObject(allCommentsString));
            JSONObject comments = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            comments.put("total", JsonUtils.parseObject(commentsString).getString("total"));
            comments.put("offset", JsonUtils.parseObject(commentsString).getString("offset"));
            comments.put("pagesize", JsonUtils.parseObject(commentsString).getString("pagesize"));
            String itemsStr = JsonUtils.parseObject(commentsString).getString("items");
            if (!TextUtils.isEmpty(itemsStr)) {
                List<DetailsCommentBean> topics = JsonUtils.parseArray(itemsStr, DetailsCommentBean.class);
                for (int i = 0; i < topics.size(); i++) {
                    DetailsCommentBean topic = topics.get(i);
                    topic.setCommentDate(TimeFormatUtils.getTime(topic.getCommentDate(), "yyyy-MM-dd HH:mm"));
                }
                jsonArray.addAll(topics);
            }
            comments.put("items", jsonArray);
            jsonObject.put("comments", comments);
        } else {
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("hotComments", "");
            jsonObject.put("personDetail", JsonUtils.parseObject(articleString));
            JSONObject comments = new JSONObject();
            comments.put("total", "");
            comments.put("offset", "");
            comments.put("pagesize", "");
            comments.put("items", jsonArray);
            jsonObject.put("comments", comments);
        }
        return jsonObject.toString();

    }

}
