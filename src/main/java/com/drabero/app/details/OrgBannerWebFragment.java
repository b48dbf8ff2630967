/*
 * Shows a web page inside a bridged web view. The URL, title and share fields come from the JSON
 * string in the host activity's "fragment_param" intent extra. onCreateView binds the views first;
 * then initView sets up the action bar, initData loads the page and setListener wires the page and
 * action-bar callbacks. The loading state and the bottom placeholder stay visible until
 * OnPageFinished. Links raised by the page are routed by path either to native screens or to a
 * fresh copy of this fragment. The "post/imagelist" route first fetches the post's pictures, using
 * the post_id read from the loaded URL, and then opens the gallery.
 */
package com.drabero.app.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.jsbridge.LinksBridgeWebView;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.CRequest;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@FragmentPath("com.drabero.app.details.OrgBannerWebFragment")
public class OrgBannerWebFragment extends BaseFragment implements Actionbar.OnActionbarClickListener, BridgeWebView.OnWebViewListener{
    @BindView(R.id.webview)
    LinksBridgeWebView mWebview;
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    /**
     * 请求的URL
     */
    private String mUrl;
    /**
     * 标题
     */
    private String mTitle;
    /**
     * Keys read from the launch JSON; openNewWebView writes the same keys when it opens another
     * copy of this fragment.
     */
    public static final String WEBVIEW_URL = "url";
    public static final String WEBVIEW_TITLE = "title";

    /**
     * Set together with mShareImg from the launch JSON keys "orgtitle" and "img" in onCreateView.
     */
    private String mShareTitle;

    private String mShareImg;

    private String mShareDesc;

    /**
     * Made visible by initView and hidden again once the page finishes loading.
     */
    @BindView(R.id.tmp)
    TextView mTmp; //底部补位view
    /**
     * Read from the "post_id" query value of mUrl in initData; when it is absent or empty,
     * goToImageList does nothing.
     */
    private String postID;

    /**
     * Required by Actionbar.OnActionbarClickListener; the org button, right button and second
     * right button take no action here.
     */
    @Override
    public void ActionbarOrgClick(View v) {

    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Fetches the post's pictures and opens ImageGalleryActivity starting at the given index; it
     * only runs when a post_id was found in the URL.
     */
    private void goToImageList(final int positon){
        if (!TextUtils.isEmpty(postID)) {
            showLoading();
            // The loading indicator is cleared in onSuccess and onFailure, while onResult does the
            // parsing and launching.
            PostApi.getThirtyYearPics(getContext(), postID, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                }

                @Override
                public void onResult(ResultBean resultBean) {
                    // Only result code 0 opens the gallery; any other code leaves the screen as it
                    // is.
                    if (resultBean.getCode() == 0) {
                        List<String> pics = new ArrayList<>();
                        HomeArticleBean articleBean = JsonUtils.parseObject(resultBean.getData(), HomeArticleBean.class);
                        List<HomeArticleBean.SmetaBean> smeta = articleBean.getSmeta();
                        // A null smeta list yields an empty picture list instead of an exception.
                        for (int i = 0; smeta != null && i < smeta.size(); i++) {
                            pics.add(smeta.get(i).getUrl());
                        }
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.addAll(pics);
                        // imgurls is stored as the JSON text of the array, not as a nested array;
                        // for example, three URLs and position 1 give "imgurls" holding a
                        // three-element array string and "index" set to 1.
                        jsonObject.put("imgurls", jsonArray.toString());
                        jsonObject.put("index", positon);
                        ActivityUtil.startActivity(getActivity(), ImageGalleryActivity.class, jsonObject.toJSONString());
                    }
                }

                @Override
                public void onFailure(Object o, String s) {
                    dismissLoading();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_fragment, null);
        ButterKnife.bind(this, rootView);
        // The launch JSON comes from the host activity's intent extra, not from fragment
        // arguments, and it is parsed again for each key below.
        String param = mActivity.getIntent().getStringExtra("fragment_param");
        mUrl = JsonUtils.parseObject(param).getString(WEBVIEW_URL);
        // The raw URL is replaced by the result of appendUrl before initData loads it or reads
        // post_id from it.
        mUrl = appendUrl(mUrl);

        mTitle = JsonUtils.parseObject(param).getString(WEBVIEW_TITLE);

        mShareTitle = JsonUtils.parseObject(param).getString("orgtitle");
        mShareImg = JsonUtils.parseObject(param).getString("img");

        // Order matters: initView needs mTitle, initData needs mUrl, and setListener registers the
        // page-finished callback that clears the loading state initData shows.
        initView();
        initData();
        setListener();
        return rootView;
    }
    /**
     * Passes the URL, plus a "_" entry holding the current time in milliseconds, to
     * OkhttpUtil.buildGetString and returns the string form of the result.
     */
    private String appendUrl(String url){
        Map<String,Object> params = new HashMap<>();
        params.put("_", System.currentTimeMillis());
        url = OkhttpUtil.buildGetString(url,params).toString();
        return url;
    }
    /**
     * Shows the details loading state, reads post_id from the query parameters of mUrl, and then
     * starts loading the page.
     */
    private void initData() {
        showDetailsLoading();
        Map<String, String> params = CRequest.URLRequest(mUrl);
        postID = (String) params.get("post_id");
        mWebview.loadUrl(mUrl);
    }

    private void initView() {
        mTmp.setVisibility(View.VISIBLE);
        mActionbar.hideRightImg();
        mActionbar.setTitle(mTitle);
        mActionbar.hideLogoImg();
    }

    @Override
    public void ActionbarRightClick1(View v) {

    }

    /**
     * Called by the web view when a page finishes; it ends the loading state and hides the bottom
     * placeholder.
     */
    @Override
    public void OnPageFinished(String url, String name) {
        dismissLoading();
        mTmp.setVisibility(View.GONE);
    }

    private void setListener() {
        mWebview.setWebViewListener(OrgBannerWebFragment.this);
        mActionbar.setActionbarListener(OrgBannerWebFragment.this);
        // Routes page links by exact path match, with params carrying a JSON string for most
        // routes; unknown paths are ignored.
        mWebview.setOnLinksListener(new LinksBridgeWebView.OnLinksListener() {
            @Override
            public void openNative(String uri, String params,String params1) {
                if (uri.equals("artist/profile")) {
                    // Any exception in this branch is caught and printed, so a malformed artist
                    // link leaves the screen unchanged.
                    try{
                        JSONObject jsonObject = JsonUtils.parseObject(params);
                        String peopleid = jsonObject.getString("artist_id");
                        JSONObject param = new JSONObject();
                        param.put("id", peopleid);
                        ActivityUtil.startSingleActivity(mActivity, PeopleDetailsFragment.class.getName(), param.toJSONString());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (uri.equals("post/detail")) {
                    // Opens DetailsActivity with the post id and an empty title.
                    JSONObject jsonObject = JsonUtils.parseObject(params);
                    String postid = jsonObject.getString("post_id");
                    JSONObject param = new JSONObject();
                    param.put("id", postid);
                    param.put("title", "");
                    ActivityUtil.startActivity(mActivity, DetailsActivity.class, param.toJSONString());
                } else if (uri.equals("anniversary30/gallery")){
                    // The gallery route forwards the third argument unchanged instead of parsing
                    // params.
                    ActivityUtil.startImagesActivity(getActivity(), params1);
                }else if(uri.equals("post/imagelist")){
                    JSONObject imageListParams = JsonUtils.parseObject(params);
                    // A missing position leaves the link unhandled; otherwise the picture fetch
                    // starts at that index.
                    Integer positon = imageListParams.getInteger("position");
                    if (positon != null) {
                        goToImageList(positon);
                    }
                }
            }

            // Opens another copy of this fragment, using the same url and title keys that
            // onCreateView reads back.
            @Override
            public void openNewWebView(String url, String title) {
                JSONObject param = new JSONObject();
                param.put("url", url);
                param.put("title", title);
                ActivityUtil.startCommonActivity(mActivity, OrgBannerWebFragment.class.getName(), param.toJSONString());
            }
        });
    }

    @Override
    public void ActionbarRightClick(View v) {

    }

    /**
     * The left action-bar button closes the host activity.
     */
    @Override
    public void ActionbarLeftClick(View v) {
        getActivity().finish();
    }
}
