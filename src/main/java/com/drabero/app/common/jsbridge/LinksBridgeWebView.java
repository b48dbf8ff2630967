/*
 * Extends BridgeWebView with link routing driven by keys that CRequest.URLRequest extracts from
 * the clicked URL. Its init replaces the base WebViewClient, so every link passes through its
 * shouldOverrideUrlLoading. A bb:open_web value of "1" goes to openNewWebView, and both
 * bb:open_native and bb:applink_data together go to openNative. Every other link falls back to
 * followLink. It keeps its own page-finished listener because the base class's field is private.
 */
package com.drabero.app.common.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabero.app.utils.CRequest;

import java.net.URLDecoder;
import java.util.Map;

public class LinksBridgeWebView extends BridgeWebView {
    private static String OPEN_WEB = "bb:open_web";
    private static String OPEN_NATIVE = "bb:open_native";
    private static String APPLINK_DATA = "bb:applink_data";

    private OnLinksListener onLinksListener;
    private OnWebViewListener mWebViewListener;

    public LinksBridgeWebView(Context context) {
        super(context);
        init();
    }

    public LinksBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinksBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor first runs the base three-argument constructor, which installs the base
     * client; this init then replaces it.
     */
    private void init(){
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebViewListener != null){
                    mWebViewListener.OnPageFinished(url, view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String toUrl;
                try {
                    // The single-argument decode uses the platform default charset and throws
                    // IllegalArgumentException on a malformed % sequence; in that case the raw URL
                    // is parsed instead.
                    toUrl = URLDecoder.decode(url);
                } catch (IllegalArgumentException e) {
                    toUrl = url;
                }
                Log.e("---", "shouldOverrideUrlLoading: " + toUrl);

                Map<String, String> map = CRequest.URLRequest(toUrl);

                if (map.get(OPEN_WEB) != null && map.get(OPEN_WEB).equals("1")){
                    if (onLinksListener != null){
                        // The original, undecoded URL is passed on, not toUrl.
                        onLinksListener.openNewWebView(url, view.getTitle());
                    }
                } else if (map.get(OPEN_NATIVE) != null && map.get(APPLINK_DATA) != null ){
                    String openNativeUrl = map.get(OPEN_NATIVE);
                    String applinkData = map.get(APPLINK_DATA);
                    // post_id is optional and may be null.
                    String post_id = map.get("post_id");
                    if (onLinksListener != null){
                        onLinksListener.openNative(openNativeUrl, applinkData, post_id);
                    }
                } else {
                    followLink(view, url);
                }
                // Every branch reports the link as handled, so the WebView never loads it itself;
                // with no OnLinksListener set, marked links do nothing.
                return true;
            }
        });
    }

    public void setOnLinksListener(OnLinksListener onLinksListener) {
        this.onLinksListener = onLinksListener;
    }

    @Override
    public void setWebViewListener(OnWebViewListener mWebViewListener){
        this.mWebViewListener = mWebViewListener;
    }

    public interface OnLinksListener {
        void openNewWebView(String url, String title);

        void openNative(String openNativeUrl, String applinkData, String post_id);
    }
}
