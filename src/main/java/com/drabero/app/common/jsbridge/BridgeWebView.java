/*
 * A WebView that carries a two-way message bridge between page script and native code. Page calls
 * arrive through a JavaScriptObject exposed as "__jsbridge". dispatchHandler and dispatch route
 * them to handlers kept by module and handler name, and dispatchResult routes answers to pending
 * callbacks kept by id. Native calls into the page are "javascript:" URLs that all pass through
 * sendHandlerMsg and mHandler before loadUrl. Construction also applies the stored text size and
 * the day or night background.
 */
package com.drabero.app.common.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabero.app.R;
import com.drabero.app.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import mirilix.changemodelibrary.ChangeModeHelper;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    private JavaScriptObject mJavaScriptObject;
    private Context mContext;

    private OnWebViewListener mWebViewListener;

    public interface OnWebViewListener {
        void OnPageFinished(String url, String title);
    }

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        // Looks up the framework's webViewStyle attribute id by name; if the platform has none,
        // getIdentifier returns 0 and no default style is applied.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private final int mHandlerMsgId = 1;
    // Bound to the looper of the thread that constructs the view. JavascriptInterface calls arrive
    // on a WebView background thread, so their replies are queued here and loadUrl runs on the
    // view's own thread.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case mHandlerMsgId:
                    Log.e(TAG, "handleMessage: " + msg.obj.toString());
                    loadUrl(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    // run() executes the lambda synchronously on the calling thread, and only sendMessage moves
    // the URL to mHandler's thread. The 1 must match mHandlerMsgId, or handleMessage ignores the
    // message.
    public void sendHandlerMsg(final String url) {
        new Thread(()->{
            Message m = new Message();
            m.what = 1;
            m.obj = url;
            mHandler.sendMessage(m);
        }).run();

    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {

        // An unrecognised stored value reaches the final branch and gets NORMAL, the same size as
        // the "font-mid" default.
        String fontSize = PreferencesUtils.getString(mContext, "fontSize", "font-mid");
        if (fontSize.equals("font-small")) {
            WebSettings s = getSettings();
            s.setTextSize(WebSettings.TextSize.SMALLER);
        } else if (fontSize.equals("font-mid")) {
            WebSettings s = getSettings();
            s.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (fontSize.equals("font-big")) {
            WebSettings s = getSettings();
            s.setTextSize(WebSettings.TextSize.LARGER);
        } else if (fontSize.equals("font-especial-big")) {
            WebSettings s = getSettings();
            s.setTextSize(WebSettings.TextSize.LARGEST);
        }else{
            WebSettings s = getSettings();
            s.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // 2 为夜间模式
        if (ChangeModeHelper.getChangeMode(getContext()) == 2){
            this.setBackgroundColor(getResources().getColor(R.color.night_bg));
        } else {
            this.setBackgroundColor(getResources().getColor(R.color.bg_color));
        }

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//流式布局
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式

        mJavaScriptObject = new JavaScriptObject(this);

        // Exposes mJavaScriptObject to page script as window.__jsbridge, where only its
        // @JavascriptInterface methods can be called.
        addJavascriptInterface(mJavaScriptObject, "__jsbridge");

        // LinksBridgeWebView replaces this client with its own, so this page-finished and link
        // handling applies only to plain BridgeWebView instances.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (mWebViewListener != null){
                    mWebViewListener.OnPageFinished(url, view.getTitle());
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                followLink(view, url);
                // Returning true stops the WebView from loading the URL itself; followLink alone
                // decides whether it loads here or goes out as an ACTION_VIEW intent.
                return true;
            }


        });
    }

    /**
     * A link to the shown page's own host loads here, where the page's script reaches the native
     * bridge; a link to any other site opens in the browser.
     */
    void followLink(WebView view, String url) {
        // A URL with no host never matches, and neither does a page whose getUrl() is null,
        // because String.valueOf makes it "null", which parses with no host; both take the intent
        // branch.
        String host = Uri.parse(url).getHost();
        if (host != null && host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            view.loadUrl(url);
        } else {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    Map<String, JsBridgeHandler> map = new HashMap<>();

    /**
     * 向JS注册处理程序
     * @param moduleName 模块名
     * @param handlerName 接口名
     * @param handler 处理JS发来的请求的接口回调
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void registerHandler(String moduleName, String handlerName, JsBridgeHandler handler) {
        // A null handler is ignored. Registering the same handler name in a module again replaces
        // the earlier handler, and the module's inner map is created on first use.
        if (handler != null) {
            Map<String, JsBridgeHandler> handlers = mMessageHandlers.get(moduleName);
            if (handlers == null) {
                handlers = new HashMap<>();
                mMessageHandlers.put(moduleName, handlers);
            }
            handlers.put(handlerName, handler);
        }
    }


    /**
     * 调用JS处理程序
     *
     * @param moduleName  模块名
     * @param handlerName 接口名
     * @param data        传给JS的数据
     */
    public void callHandler(String moduleName, String handlerName, String data) {
        // escapeJs keeps quotes and line breaks in data from closing the single-quoted string
        // literal early.
        sendHandlerMsg("javascript:jsbridge.callHandler('" + moduleName + "','" + handlerName + "','" + escapeJs(data) + "')");
    }

    /**
     * 调用JS处理程序，并得到JS的处理结果
     *
     * @param callbackId  回调id
     * @param moduleName  模块名
     * @param handlerName 接口名
     * @param data        传给JS的数据
     * @param callback    回调接口
     */
    public void callHandlerForResult
    (String callbackId, String moduleName, String handlerName, String data, JsBridgeResultCallback callback) {
        // The callback waits under callbackId until dispatchResult receives that id. Reusing an id
        // that is still pending replaces the earlier callback, and with a null callback any result
        // for the id is dropped.
        if (callback != null) {
            mRequestCallbacks.put(callbackId, callback);
        }
        sendHandlerMsg("javascript:jsbridge.callHandlerForResult('"
                + callbackId + "','" + moduleName + "','" + handlerName + "','" + escapeJs(data) + "')");
    }

    /**
     * 初始化WebView配置
     */
    public void initConfig(String data) {
        // data goes in unquoted and unescaped, so it must already be a JavaScript expression, such
        // as a JSON object literal, that initConfig can take as its argument.
        sendHandlerMsg("javascript:jsbridge.initConfig("
                + data + ")");
    }

    private Map<String, Map<String, JsBridgeHandler>> mMessageHandlers = new HashMap<>();

    // Serves page calls that expect no answer, so whatever the handler passes to its result
    // callback is discarded. Empty names or an unregistered module or handler make the call a
    // silent no-op.
    public void dispatchHandler(String moduleName, String handlerName, String data) {
        Log.e(TAG, "dispatchHandler: " + handlerName + ",," + data);
        if (mMessageHandlers == null) return;
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(handlerName)) return;
        if (mMessageHandlers.get(moduleName) == null
                || mMessageHandlers.get(moduleName).get(handlerName) == null)
            return;
        mMessageHandlers.get(moduleName).get(handlerName).callback(data, (result) -> {
            //结果不回传给JS
        });
    }

    private Map<String, JsBridgeResultCallback> mRequestCallbacks = new HashMap<>();

    // remove() both fetches and clears the entry, so each callback fires at most once and a second
    // result for the same id is ignored.
    public void dispatchResult(String callbackId, String data) {
        if (mRequestCallbacks == null) return;
        if (TextUtils.isEmpty(callbackId)) return;
        if (mRequestCallbacks.get(callbackId) == null)
            return;
        mRequestCallbacks.remove(callbackId).resultCallback(data);

    }

    // Serves page calls that want an answer. The handler's result is escaped and sent to
    // jsbridge.callResult under the page's callbackId, possibly later, whenever the handler calls
    // back.
    public void dispatch(String callbackId, String moduleName, String handlerName, String data) {
        if (mMessageHandlers == null) return;
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(handlerName)) return;
        if (mMessageHandlers.get(moduleName) == null
                || mMessageHandlers.get(moduleName).get(handlerName) == null)
            return;

        mMessageHandlers.get(moduleName).get(handlerName).callback(data, (result) -> {
            Log.e(TAG, "resultCallback: " + result);
            sendHandlerMsg("javascript:jsbridge.callResult('"
                    + callbackId + "', '" + escapeJs(result) + "')");
        });
    }

    public void unRegisterHandler(String moduleName) {
        if (mMessageHandlers == null) return;
        if (TextUtils.isEmpty(moduleName)) return;
        if (!mMessageHandlers.containsKey(moduleName)) return;
        mMessageHandlers.remove(moduleName);
    }

    public void registerModule(BridgeModule module) {
        module.registerHandler(this);
    }

    public void unRegisterModule(String moduleName) {
        unRegisterHandler(moduleName);
    }

    public void setWebViewBridgeCallback(WebviewBridgeCallback mWebviewBridgeCallback) {
        mJavaScriptObject.setWebviewBridgeCallback(mWebviewBridgeCallback);
    }

    public void loadData(String body) {
        loadData(body, "text/html; charset=UTF-8", null);
    }

    // Backslashes are doubled first so the backslashes added by later replacements are not doubled
    // again: a'b becomes a\'b, and a line break becomes the two characters \n. U+2028 and U+2029
    // are escaped because they end a line inside a JavaScript string literal. Null stays null.
    private static String escapeJs(String s) {
        if (s == null) return null;
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    // LinksBridgeWebView overrides this setter to keep its own listener, so on that subclass this
    // field is never set.
    public void setWebViewListener(OnWebViewListener mWebViewListener){
        this.mWebViewListener = mWebViewListener;
    }

}
