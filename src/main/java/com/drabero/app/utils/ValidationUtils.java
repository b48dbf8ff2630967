/*
 * Checks a phone number against an 11-digit pattern, and whether a URL's host is one of the listed
 * domains or a subdomain of one. Empty input gives false in both.
 */
package com.drabero.app.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入与地址的校验
 */
public class ValidationUtils {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 七牛云存储的默认域名后缀
     */
    private static final String[] QINIU_HOSTS = {"clouddn.com", "qiniucdn.com", "qiniudn.com", "qnssl.com", "qbox.me"};

    public static boolean isMobile(String mobile) {
        // Surrounding whitespace is ignored because the trimmed string is matched.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 地址的主机名属于七牛域名时为 true，这类图片可以在地址后拼 imageView2 参数取缩略图
     */
    public static boolean isQiniuImgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String qiniu : QINIU_HOSTS) {
            // The dot boundary accepts a.clouddn.com but not xclouddn.com. Lowercasing first makes
            // the match case-insensitive.
            if (host.equals(qiniu) || host.endsWith("." + qiniu)) {
                return true;
            }
        }
        return false;
    }
}
