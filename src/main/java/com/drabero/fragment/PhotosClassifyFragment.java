/*
 * Loads one owner's album categories from the server and shows each one as a card in a vertical
 * list, with a per-card menu to open the category's web page, delete it, share it to social
 * platforms, send it by SMS or copy its link. onStart requests the list, and the success callback
 * passes the JSON array to createContentView, which reuses existing card views by index. Tapping a
 * card opens ListRecentActivity. Tapping its more button stores the card's JSON in selectJobj, and
 * every menu action reads that object later. isDestroy is set in onDestroy so that a late list
 * response changes no views.
 */
package com.drabero.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.app.R;
import com.drabero.app.activity.ListRecentActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.MyImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 影集
 *
 */
public class PhotosClassifyFragment extends Fragment implements View.OnClickListener,PlatformActionListener{

    /**
     * Whose albums are listed. It is used in the list request, in the owner check for the menu,
     * and as an extra passed to ListRecentActivity.
     */
    private String ownerId;
    private TextView noDataTextView;
    /**
     * True only until the first onStart after the view is created, so only that first load shows
     * the spinner and later restarts refresh silently.
     */
    private boolean showLoading;
    private ProgressBar loading;
    /**
     * Checked by the list callback so that a response arriving after onDestroy returns before
     * touching any views.
     */
    private boolean isDestroy = false;
    /**
     * Holds the last array that the list request rendered.
     */
    private JSONArray dataJsonArray;
    private LinearLayout contentLineLayout;
    private LayoutInflater layoutInflater;

    private MoreMenuPopView moreMenuPopView;
    /**
     * Set in onClick just before the menu opens, so deleting, sharing, SMS and copying all act on
     * the card whose button was tapped.
     */
    private JSONObject selectJobj;//当前选中的影集类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; a missing or empty "ownerId" falls back to the artist id from
        // AppConfig.
        if(getArguments()!=null) {
            ownerId = getArguments().getString("ownerId");
        }
        if(ToolUtils.isEmpty(ownerId)){
            ownerId = AppConfig.getArtistId();
        }
        isDestroy = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classify,container,false);

        layoutInflater = inflater;
        noDataTextView = (TextView)rootView.findViewById(R.id.nodataTextView);
        contentLineLayout = (LinearLayout)rootView.findViewById(R.id.contentLinearLayout);
        loading = (ProgressBar)rootView.findViewById(R.id.loading);
        isDestroy = false;
        // Reset on every new view, so a recreated view shows the spinner again on its first load.
        showLoading = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        isDestroy = false;
        this.getPhotosClassInfo(showLoading);
        // Cleared after the first request so that onStart from later resumes reloads without the
        // spinner.
        showLoading = false;
    }

    private void getPhotosClassInfo(boolean showLoading){
        if(showLoading)
            loading.setVisibility(View.VISIBLE);
        String cuid = AppConfig.getUid();
        // A viewer who is not logged in is sent as cuid "0".
        if(ToolUtils.isEmpty(cuid)){
            cuid = "0";
        }
        // Requests page 1 with up to 100 categories of type 2 for ownerId; only that single page
        // is ever fetched.
        OKHttpUtils.get("catalist&type=2&page=1&num=100&uid=" + ownerId + "&cuid=" + cuid, getActivity(), new BaseHttpHandler() {

            @Override
            public void onSuccess(Object response) {
                if(isDestroy)
                    return;
                ToolUtils.log_e("photos class = "+response.toString());
                loading.setVisibility(View.INVISIBLE);
                // Any response that is not a JSONArray counts as empty: the no-data text is shown
                // and all cards are removed.
                if(response instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) response;
                    noDataTextView.setVisibility(View.GONE);
                    createContentView(jsonArray);
                    dataJsonArray = jsonArray;
                }
                else{
                    noDataTextView.setVisibility(View.VISIBLE);
                    createContentView(null);
                }
            }

            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
                AppConfig.showToast("网络异常，请稍后再试");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void createContentView(JSONArray jsonArray){
        if(jsonArray == null || jsonArray.length() == 0){
            contentLineLayout.removeAllViews();
            return;
        }
        // Removal runs from the end backwards so that each removeViewAt index is still valid after
        // earlier removals.
        if(contentLineLayout.getChildCount() > jsonArray.length()){
            for(int i = contentLineLayout.getChildCount() - 1 ; i >= jsonArray.length(); i--)
                contentLineLayout.removeViewAt(i);
        }
        for(int i = 0 ; i<jsonArray.length(); i++){
            View view = contentLineLayout.getChildAt(i);
            if(view == null){
                // Only newly inflated cards get their cover size, which is full screen width by
                // half that. A 1080 px wide screen gives 1080 x 540.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_class_item_layout, null);
                contentLineLayout.addView(view);
                RelativeLayout fengmianLayout = (RelativeLayout) view.findViewById(R.id.fengmian_layout);
                int width = DensityUtils.getScreenWidth(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width/2);
                fengmianLayout.setLayoutParams(params);
            }
            JSONObject object = jsonArray.optJSONObject(i);
            // The card's JSON is stored as its tag so that onClick can read the category without
            // an index lookup.
            view.setTag(object);
            view.setOnClickListener(this);
            //fengmian
            MyImageView fengmian = (MyImageView)view.findViewById(R.id.photo_class_item_fengmianImg);
            // The "!2b1" suffix is appended to every cover URL. Comparing against the URL the view
            // already holds skips reloading the same image into a reused card.
            String fengmianUrl = object.optString("cover")+"!2b1";
            if(!fengmianUrl.equals(fengmian.getSrcUrl())){
                ToolUtils.displayImageHolder(fengmianUrl, fengmian, getActivity(), null);
                fengmian.setSrcUrl(fengmianUrl);
            }
            //title
            TextView titleTextView = (TextView)view.findViewById(R.id.photo_class_item_fengmianTitle);
            titleTextView.getPaint().setFakeBoldText(true);//加粗
            String title = object.optString("name");
            // A "|" in the name splits it into a main part and a smaller trailing part. For
            // "Spring|Trip", index is 6 and the text becomes "Spring  Trip" (length 12). The span
            // covering 6 to 12 draws "  Trip" at 12 dp. replace swaps every "|", but the span
            // starts only at the first one.
            if(title.contains("|")){
                int index = title.indexOf("|");
                title = title.replace("|", "  ");//间隔
                int titleLength = title.length();
                SpannableString ss = new SpannableString(title);
                AbsoluteSizeSpan span=new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 12));
                ss.setSpan(span, index, titleLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTextView.setText(ss);
            }
            else
                titleTextView.setText(title);
            //时间
            TextView timeTextView = (TextView)view.findViewById(R.id.photo_class_item_shijian);
            String time = "";
            String startYear = object.optString("minage");
            // minage and maxage contribute their first four characters only when they are longer
            // than four characters; a value of four or fewer is ignored. If only maxage qualifies,
            // the text starts with "-".
            if(!ToolUtils.isEmpty(startYear, null)&& startYear.length() > 4)
                time = startYear.substring(0,4);
            String endYear = object.optString("maxage");
            if(!ToolUtils.isEmpty(endYear, null) && endYear.length()>4)
                time += "-"+endYear.substring(0,4);
            // When neither value qualifies, the time label is hidden. Because views are reused, it
            // must also be made visible again in the other branch.
            if(ToolUtils.isEmpty(time))
                timeTextView.setVisibility(View.GONE);
            else{
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(time);
            }
            //影集个数
            TextView photoCountTextView = (TextView)view.findViewById(R.id.photo_class_item_count);
            String count = object.optString("count");
            // The count is shown as received, followed by the unit "组".
            photoCountTextView.setText(count+"组");
            //浏览量
            TextView reviewCountTextView = (TextView)view.findViewById(R.id.photo_class_item_reviewCount);
            reviewCountTextView.setText("查看 "+object.optString("allnum"));
            //morebtn
            ImageButton moreBtn = (ImageButton)view.findViewById(R.id.photo_class_item_moreMenuBtn);
            // The more button carries the same JSON as its card, so onClick can tell it apart from
            // a card tap by id alone.
            moreBtn.setTag(object);
            moreBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two more-button ids open the menu. Any other view with this listener, which in
        // practice is the card root, falls to the default case.
        switch(v.getId()) {
            case R.id.photoClassify_moreImgBtn:
            case R.id.photo_class_item_moreMenuBtn:
                selectJobj = (JSONObject)v.getTag();
                // The viewer is the owner only when ownerId equals the logged-in uid. This decides
                // which menu items setMenuItemVisibility shows; the collect and report flags are
                // always passed as false here.
                boolean isOwner = ownerId.equals(AppConfig.getUid());
                showMoreMenuLayout(isOwner,false,false);
                break;
            default:
                JSONObject object = (JSONObject)v.getTag();
                ToolUtils.log_e("tag obj = "+object.toString());
                Intent intent = new Intent(getActivity(),ListRecentActivity.class);
                intent.putExtra("title", object.optString("name"));
                // The category id is sent as an int under "cataId", and recentType 7 is passed
                // alongside the name and ownerId.
                intent.putExtra("cataId",object.optInt("id"));
                intent.putExtra("recentType", 7);
                intent.putExtra("ownerId", ownerId);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onResume() {
        isDestroy = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        // Dropping the popup means a recreated fragment builds a new one tied to its current
        // activity.
        moreMenuPopView = null;
        super.onDestroy();
    }

    //显示更多菜单
    private void showMoreMenuLayout(boolean isOwner,boolean showCollectMenu,boolean showReportMenu){
        // The popup is built once, on first use, and reused; only its item visibility is updated
        // on each call.
        if(moreMenuPopView == null){
            moreMenuPopView = new MoreMenuPopView(getActivity());
            moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
        }
        moreMenuPopView.setMenuItemVisibility(isOwner, showCollectMenu, showReportMenu);
        // The popup is anchored to a view looked up in the host activity, not in this fragment's
        // layout, and shown at the bottom centre.
        moreMenuPopView.showAtLocation((View) getActivity().findViewById(R.id.moreMenuPopView_parentView), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is dismissed first, so every branch, including the login redirect, closes
            // it.
            moreMenuPopView.dismiss();
            int id = v.getId();
            // Collecting and reporting need a login, and other actions do not. Neither id has a
            // case in the switch below, so for those items the only effect is the redirect.
            if (AppConfig.isNotLogin() && (id == R.id.moreMenu_shoucang_layout || id == R.id.moreMenu_jubao_layout)) {
                SwitchActivityUtils.startLoginActivity(getActivity());//需要登陆
                return;
            }
            switch (id) {
                case R.id.moreMenu_openByWebView_layout:
                    SwitchActivityUtils.startWebView(getActivity(),selectJobj.optString("weburl"));
                    break;
                case R.id.moreMenu_shanchu_layout:
                    deleteAlbum();
                    break;
                case R.id.moreMenu_shareTo_pengyouquan_layout:
                    shareRecent(WechatMoments.NAME);
                    break;
                case R.id.moreMenu_shareTo_weibo_layout:
                    shareRecent(SinaWeibo.NAME);
                    break;
                case R.id.moreMenu_shareTo_weixinhaoyou_layout:
                    shareRecent(Wechat.NAME);
                    break;
                case R.id.moreMenu_shareTo_QQkongjian_layout:
                    shareRecent(QZone.NAME);
                    break;
                case R.id.moreMenu_shareTo_duanxin_layout:
                    sendMSM();
                    break;
                case R.id.moreMenu_shareTo_fuzhilianjie_layout:
                    copyUrl();
                    break;
            }
        }
    };

    private void sendMSM(){
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The SMS body is the category name in 《》 followed by a space and its web URL.
        String content = "《" + selectJobj.optString("name") + "》 " + selectJobj.optString("weburl");
        sendIntent.putExtra("sms_body", content);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    private void copyUrl(){
        // API levels above 10 use the ClipData clipboard; older devices fall back to the text-only
        // clipboard service.
        if (Build.VERSION.SDK_INT > 10) {
            android.content.ClipboardManager c = (android.content.ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label",selectJobj.optString("weburl"));
            c.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(selectJobj.optString("weburl"));
        }
    }

    //分享影集
    private void shareRecent(String name){

        // An unknown platform name returns without sharing.
        Platform platform = ShareSDK.getPlatform(getActivity(), name);
        if (platform == null){
            return;
        }

        String title = "《"+selectJobj.optString("name")+"》";
        String cover = selectJobj.optString("cover");
        JSONArray array = new JSONArray();
        array.put(cover);
        String userId = "";
        // WeChat and WeChat Moments share directly. Other platforms need a valid authorization
        // first; otherwise SSO authorization is started and nothing is shared in this call, so the
        // user must pick the share item again.
        if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)) {
            PlatformUtils.share(getActivity(), platform, title, title, selectJobj.optString("weburl"), array, this);
        } else {
            if(platform.isValid()){
                if(platform.getDb() != null){
                    userId = platform.getDb().getUserId();
                }
                if(userId != null) {
                    PlatformUtils.share(getActivity(), platform, title, title, selectJobj.optString("weburl"), array, this);
                }
            }else {
                platform.SSOSetting(true);
                platform.authorize();
            }
        }
    }

    private void deleteAlbum(){
        // The delete request sends the logged-in uid rather than ownerId, together with the
        // selected category's id.
        String url = "delalbum&type=2&uid="+AppConfig.getUid()+"&id="+selectJobj.optString("id");

        OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {
            @Override
            public void onSuccess(Object response) {
                loading.setVisibility(View.INVISIBLE);
                // A JSONArray reply means the delete succeeded, and the list is reloaded with the
                // spinner. Any other reply is cast to JSONObject and its msg is shown. The
                // "has_content" msg is replaced with a notice that a category which still holds
                // data cannot be deleted.
                if(response instanceof JSONArray){
                    getPhotosClassInfo(true);
                }
                else{
                    String msg = ((JSONObject)response).optString("msg");
                    if("has_content".equals(msg))
                        AppConfig.showToast("该分类下有数据，不能删除！");
                    else
                        AppConfig.showToast(((JSONObject)response).optString("msg"));
                }
            }

            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
                AppConfig.showToast("网络异常，请稍后再试");
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The share callback can arrive off the UI thread and after the fragment has detached, so
        // the activity is checked and the toast is posted with runOnUiThread.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a completed Sina Weibo share shows a confirmation toast; completions on
                // other platforms are silent.
                if (!ToolUtils.isEmpty(platform.getName())) {
                    if (platform.getName().equals(SinaWeibo.NAME)) {
                        AppConfig.showToast(R.string.share_completed);
                    }
                }
            }
        });

    }

    /**
     * Share errors are ignored, and the user gets no message.
     */
    @Override
    public void onError(Platform platformActionListener, final int i, Throwable throwable) {
    }

    /**
     * A cancelled share is ignored as well.
     */
    @Override
    public void onCancel(Platform platformActionListener, int i) {

    }
}
