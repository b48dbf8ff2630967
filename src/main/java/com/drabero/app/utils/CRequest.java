/*
 * Splits a URL's query into a map of keys to raw values.
 */
package com.drabero.app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析 URL 中的参数
 */
public class CRequest {

    /**
     * 取第一个 "?" 之后的 key=value 对，值原样保留（不解码），没有 "=" 的项忽略。
     * 例："http://a/b?post_id=5&bb:open_web=1" 得到 {post_id=5, bb:open_web=1}；没有 "?" 时为空表。
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the first ? counts, so a ? inside a value stays part of that value.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // A fragment is not stripped: "?a=1#top" gives a → "1#top".
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 also skips pairs with an empty key such as "=x"; "a=" maps a to ""; for a
            // repeated key the last value wins.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
