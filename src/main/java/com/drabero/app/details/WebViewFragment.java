/*
 * Shows a web page in a bridge web view under an action bar, opened with a JSON parameter string
 * from the host activity's intent. onCreateView reads the url and title from that JSON, then runs
 * initView, initData and setListener in that order, so both fields are set before the title is
 * shown and the page is loaded. A placeholder text view and a loading indicator stay up until 300
 * ms after the page reports it has finished. The back key and the action bar's left button step
 * back through page history and finish the activity once none is left.
 */
package com.drabero.app.details;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.JsonUtils;

import mirilix.changemodelibrary.ChangeModeHelper;

/**
 *  功能描述：webviewFrament
 */

@FragmentPath("com.drabero.app.details.WebViewFragment")
public class WebViewFragment extends BaseFragment implements Actionbar.OnActionbarClickListener, Actionbar.OnCloseListener, BridgeWebView.OnWebViewListener {
    public static final String WEBVIEW_TITLE = "title";
    public static final String WEBVIEW_URL = "url";
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.webview)
    BridgeWebView mWebview;
    @BindView(R.id.tmp)
    TextView mTmp;
    private String mUrl;
    private String mTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, null);
        ButterKnife.bind(this, view);
        String params = mActivity.getIntent().getStringExtra("fragment_param");
        mUrl = JsonUtils.parseObject(params).getString("url");
        mTitle = JsonUtils.parseObject(params).getString("title");
        // These three calls depend on mUrl and mTitle, so they must run after the two fields are
        // read.
        initView();
        initData();
        setListener();
        return view;
    }


    @Override
    public void lazyLoad() {

    }


    private void initView() {
        // The placeholder is hidden again only in OnPageFinished.
        mTmp.setVisibility(View.VISIBLE);
        mActionbar.hideRightImg();
        mActionbar.setTitle(mTitle);
    }

    private void initData() {
        showDetailsLoading();
        mWebview.loadUrl(mUrl);
    }


    private void setListener() {
        // This is checked once, just after loadUrl, so it reflects the history at setup time only.
        if (mWebview.canGoBack()) {
            mActionbar.showClose();
        }
        mWebview.setWebViewListener(this);
        mActionbar.setActionbarListener(this);
        mActionbar.setCloseListener(this);
        mWebview.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {//只做一次
                // The back key steps back through the page history first. With no history left it
                // closes the host activity.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    getActivity().finish();
                }
                // Both branches consume the back key; any other key or action returns false and is
                // left to the view.
                return true;
            }
            return false;
        });
    }


    @Override
    public void ActionbarLeftClick(View view) {
        // Same rule as the back key: page history first, then finish the host activity.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    @Override
    public void OnPageFinished(String url, String title) {
        // The fragment may be detached during the 300 ms delay, so the activity is fetched again
        // and null-checked before touching views.
        new Handler().postDelayed(() -> {
            Activity mActivity = getActivity();
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    dismissLoading();
                    mTmp.setVisibility(View.GONE);
                });
            }
        }, 300);

        // 2 is the night mode
        if (ChangeModeHelper.getChangeMode(mActivity) == 2) {
            // The script call is sent right away, not after the 300 ms delay.
            mWebview.sendHandlerMsg("javascript:nightChange()");
        }

    }

    @Override
    public void onClose() {
        // Unlike the left button, closing ignores page history and finishes the activity directly.
        getActivity().finish();
    }
}
