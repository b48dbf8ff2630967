/*
 * Static helpers: opening in-app web pages, the app market, SMS and mail editors; a repeat-click
 * check; comma joining and splitting of lists; and img handling in article HTML. replaceImgTag and
 * getImgListFromHtml work as a pair: the first moves each src into data-src and points src at a
 * local placeholder, and the second reads data-src before src, so it still yields the real
 * addresses. isFastClick keeps one static timestamp shared by every caller in the process.
 */
package com.drabero.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面跳转、外部应用调用与文章内容的处理
 */
public class ActionUtils {

    /**
     * 两次按下之间的最短间隔（毫秒），更快的按下视为重复点击
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first call is never fast, since now minus 0 exceeds 500.
     */
    private static long sLastClickTime;

    /**
     * img 标签的 src 属性：1 为属性前的部分，2 为引号，3 为地址
     */
    private static final Pattern IMG_SRC = Pattern.compile("(<img\\b[^>]*?\\ssrc\\s*=\\s*)([\"'])([^\"']*)\\2",
            Pattern.CASE_INSENSITIVE);

    /**
     * 在 WebViewFragment 里打开广告或外链
     */
    public static void goToAdWeb(Context context, String title, String url) {
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("title", title);
        ActivityUtil.startCommonActivity(context, "com.drabero.app.details.WebViewFragment", object.toJSONString());
    }

    /**
     * 打开应用市场的详情页，没有应用市场时提示
     */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed when context is not an Activity, since starting an activity from another context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "未找到应用市场");
        }
    }

    /**
     * 距上次按下不足 500 毫秒时返回 true；每次调用都会记下这次的时间
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: last press at 1000 and now 1300 gives 300 < 500, so true; the time is stored
        // even then, so taps every 300 ms all count as fast.
        boolean fast = now - sLastClickTime < MIN_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }

    /**
     * 用逗号连接，例如 [95, 96] 得到 "95,96"
     */
    public static String listToString(List<?> list) {
        // Each element's toString is used; an empty list gives "".
        return TextUtils.join(",", list);
    }

    /**
     * listToString 的反向，空串或 null 得到 null，例如 "95,96" 得到 ["95", "96"]
     */
    public static List<String> stringToList(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // split drops trailing empty parts, so "95,96," gives ["95","96"]; the ArrayList wrapper
        // makes the result resizable, which Arrays.asList alone is not.
        return new ArrayList<>(Arrays.asList(text.split(",")));
    }

    /**
     * 光标移到文字末尾
     */
    public static void toTextEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * 打开短信编辑，内容为 text
     */
    public static void sendSMS(Context context, String text) {
        // smsto: with no number leaves the recipient to the user; sms_body fills the message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开邮件编辑，收件人 to（可为空），正文 text
     */
    public static void sendMail(Context context, String to, String text) {
        // A null recipient becomes a bare mailto:, opening the editor with no address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按出现顺序取出 html 中全部 img 的地址；已被 replaceImgTag 换成占位图的取 data-src 里的原地址
     */
    public static List<String> getImgListFromHtml(String html) {
        List<String> list = new ArrayList<>();
        // Matches each whole opening img tag, and the attributes are then read inside that tag
        // only.
        Matcher tag = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (tag.find()) {
            String img = tag.group();
            // data-src is tried first, so a tag rewritten by replaceImgTag yields its real address
            // and not the placeholder.
            String url = getAttribute(img, "data-src");
            if (url == null) {
                url = getAttribute(img, "src");
            }
            // Tags with neither attribute, or an empty value, are left out of the list.
            if (!TextUtils.isEmpty(url)) {
                list.add(url);
            }
        }
        return list;
    }

    /**
     * 文章数据（JSON）里 post_content 的每个 img 的 src 换成本地占位图，原地址放到 data-src，
     * 用于不加载网络图片的情况。没有 post_content 时原样返回。
     */
    public static String replaceImgTag(String data) {
        JSONObject object = JSON.parseObject(data);
        // A null parse result or a missing post_content leads to the input being returned
        // unchanged below.
        String content = object == null ? null : object.getString("post_content");
        if (content == null) {
            return data;
        }
        // 省流量模式的本地占位图，设置页打开该开关时从 assets/html/img/placeholder.png 复制到这里
        String placeholder = "file://" + Environment.getExternalStorageDirectory() + "/placeholder";
        Matcher matcher = IMG_SRC.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String quote = matcher.group(2);
            String replacement = matcher.group(1) + quote + placeholder + quote
                    + " data-src=" + quote + matcher.group(3) + quote;
            // quoteReplacement stops $ or \ in an address from being read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last img match, which appendReplacement alone never writes.
        matcher.appendTail(sb);
        object.put("post_content", sb.toString());
        return object.toJSONString();
    }

    private static String getAttribute(String tag, String name) {
        // The leading \s keeps a search for src from matching inside data-src; only the first
        // occurrence is returned, and a value holding either quote character is cut at that quote.
        Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(tag);
        return matcher.find() ? matcher.group(1) : null;
    }
}
