/*
 * Opens a web page in a BridgeWebView. onCreate reads the JSON string extra "skip_params" and
 * keeps its "url" field, which initData then loads, so initData must run after onCreate.
 */
package com.drabero.app.details;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.base.BaseActivity;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.utils.JsonUtils;

/**
 * 机构页：在 BridgeWebView 中打开 skip_params 里的 url
 */
public class OrganizationActivity extends BaseActivity {

    @BindView(R.id.org_activity_webview)
    BridgeWebView orgActivityWebview;

    private String mUrl;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_organization);
        ButterKnife.bind(this);
        mUrl = JsonUtils.parseObject(getIntent().getStringExtra("skip_params")).getString("url");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        orgActivityWebview.loadUrl(mUrl);
    }

    @Override
    protected void setListener() {
    }
}
