/*
 * Shows a bottom share sheet and dispatches the chosen action: a targeted share through the Umeng
 * social library, the system chooser, SMS, mail or copying the link. One shared instance comes
 * from getInstance; showShareDialog stores the context and share fields, builds the dialog and
 * hooks every button to onClick, which reads those stored fields, so the dialog must be shown
 * before any click is handled. share opens the library's own platform panel instead, and
 * shareToPlatform shares straight to one platform; both cast the context to Activity.
 */
package com.drabero.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabero.app.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享的工具类
 */
public class ShareUtils implements View.OnClickListener{

    /**
     * Set by each showShareDialog call and read later by onClick, so a newer dialog replaces the
     * values of an older one.
     */
    private Context mContext;
    private String mShareImg;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareUrl;

    private Dialog mDialog;
    private View mRootView;

    private TextView mShareQQ;
    private TextView mShareWx;
    private TextView mSharePyq;
    private TextView mShareSys;
    private TextView mShareSms;
    private TextView mShareCancel;
    private TextView mShareMail;
    private TextView mShareCopy;
    private final static String TAG = "ShareUtils";


    /**
     * The instance is created when Holder is first touched, through JVM class initialisation, and
     * the same one is returned afterwards.
     */
    public static ShareUtils getInstance(){
        return Holder.shareUtils;
    }
    /**
     * 显示对话框
     * @param shareImg  分享的 小图
     * @param shareTitle    分享的标题
     * @param shareDesc     分享的描述
     * @param shareUrl  分享的链接
     */
    public void showShareDialog(Context context, String shareImg, String shareTitle,
                                String shareDesc, String shareUrl) {

        // Refuses to open only when all four inputs are empty; one non-empty field is enough to
        // proceed.
        if (TextUtils.isEmpty(shareImg) && TextUtils.isEmpty(shareTitle) && TextUtils.isEmpty(shareDesc)
                && TextUtils.isEmpty(shareUrl)){
            ToastUtils.show(context, "请等待网页加载完成后再尝试分享！");
            return;
        }


        mContext = context;
        mShareImg = shareImg;
        mShareTitle = shareTitle;
        mShareDesc = shareDesc;
        mShareUrl = shareUrl;

        //链接不以 http 开头时补全
        if (mShareUrl != null && !mShareUrl.startsWith("http")){
            mShareUrl = "http://" + mShareUrl;
        }


        // A fresh dialog and view tree are built on every call, and the button fields are
        // reassigned to them.
        mDialog = new Dialog(context, R.style.TransparentDialog);
        mRootView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);

        mShareQQ = (TextView) mRootView.findViewById(R.id.share_qq);
        mShareWx = (TextView) mRootView.findViewById(R.id.share_wx);
        mSharePyq = (TextView) mRootView.findViewById(R.id.share_pyq);
        mShareSys = (TextView) mRootView.findViewById(R.id.share_sys);
        mShareSms = (TextView) mRootView.findViewById(R.id.share_sms);
        mShareCancel = (TextView) mRootView.findViewById(R.id.share_cancel);
        mShareMail = (TextView) mRootView.findViewById(R.id.share_mail);
        mShareCopy = (TextView) mRootView.findViewById(R.id.share_copy);

        mShareQQ.setOnClickListener(this);
        mShareWx.setOnClickListener(this);
        mSharePyq.setOnClickListener(this);
        mShareSys.setOnClickListener(this);
        mShareSms.setOnClickListener(this);
        mShareMail.setOnClickListener(this);
        mShareCopy.setOnClickListener(this);
        mShareCancel.setOnClickListener(this);

        //将布局设置给Dialog
        mDialog.setContentView(mRootView);

        Window dialogWindow = mDialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Stretches the dialog to the full screen width, and the bottom gravity below pins it to
        // the lower edge.
        lp.width = UiUtils.getScreenWidth(context);

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.Dialog_Animation);

        mDialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_qq:
                // The three platform buttons pass mContext on to shareToPlatform, which casts it
                // to Activity, so the dialog must have been opened from an Activity context.
                shareToPlatform(mContext, SHARE_MEDIA.QQ, mShareImg, mShareTitle, mShareDesc, mShareUrl);
                break;
            case R.id.share_wx:
                shareToPlatform(mContext, SHARE_MEDIA.WEIXIN, mShareImg, mShareTitle, mShareDesc, mShareUrl);
                break;
            case R.id.share_pyq:
                shareToPlatform(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mShareImg, mShareTitle, mShareDesc, mShareUrl);
                break;
            case R.id.share_sys:
                Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                intent1.setType("text/plain"); // 纯文本

                intent1.putExtra(Intent.EXTRA_SUBJECT, "分享");
                // Text takes the form title:desc~url; for example, title A, description B and url
                // U give A:B~U.
                intent1.putExtra(Intent.EXTRA_TEXT, mShareTitle + ":" + mShareDesc + "~" +mShareUrl);
                // NEW_TASK lets startActivity succeed even when mContext is not an Activity.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(Intent.createChooser(intent1, "分享到："));
                break;
            case R.id.share_sms:
                ActionUtils.sendSMS(mContext,  mShareTitle + ":" + mShareDesc + "~" +mShareUrl);
                break;
            case R.id.share_mail:
                ActionUtils.sendMail(mContext, "", mShareTitle + ":" + mShareDesc + "~" +mShareUrl);
                break;
            case R.id.share_copy:
                //将内容添加到 剪切板
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the URL, not the title or description.
                ClipData clipData = ClipData.newPlainText("text", mShareUrl);
                clipboard.setPrimaryClip(clipData);
                ToastUtils.show(mContext, "已复制链接到剪贴板");
                break;
        }
        // Runs after every button, so Cancel, which has no case, just closes the dialog.
        mDialog.dismiss();
    }

    public static class Holder{
        private static ShareUtils shareUtils = new ShareUtils();
    }

    /**
     * 友盟三方分享
     * @param context 上下文
     * @param shareImg  分享的小图的url
     * @param shareTitle 分享的标题
     * @param shareDesc 分享的描述
     * @param shareUrl  分享的链接
     */
    public void share(Context context, String shareImg, String shareTitle,
                      String shareDesc, String shareUrl) {


        // Six platforms are offered in the library's panel, in this order.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.DOUBAN};

        UMImage image = new UMImage(context, shareImg);

        // Throws ClassCastException if context is not an Activity.
        new ShareAction((Activity) context).setDisplayList(displaylist)
                .withText(shareDesc)
                .withTitle(shareTitle)
                .withTargetUrl(shareUrl)
                .withMedia(image)
                .setListenerList(umShareListener)
                .open();
    }

    /**
     * 友盟分享: 指定平台分享
     * @param context 上下文
     * @param platform 分享的平台
     * @param shareImg 小图的url
     * @param shareTitle 分享的标题
     * @param shareDesc  分享的描述
     * @param shareUrl  分享的链接
     */
    public void shareToPlatform(Context context, SHARE_MEDIA platform, String shareImg,
                                String shareTitle, String shareDesc, String shareUrl){
        //分享时显示的dialog
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在准备分享");
        progressDialog.setCanceledOnTouchOutside(false);
        // Stored in the library's static Config.dialog field, which is shared across shares rather
        // than passed with this one.
        Config.dialog = progressDialog;
        Log.e("----shareInfo----", "\nshareImg:::::" + shareImg + "\nshareTitle:::" + shareTitle + "\nshareDesc::::" + shareDesc + "\nshareUrl:::::" + shareUrl);

        //描述为空时使用标题
        if (TextUtils.isEmpty(shareDesc)){
            shareDesc = shareTitle;
        }
        UMImage image = new UMImage(context, shareImg);
        android.util.Log.e(TAG, "shareToPlatform: "+image );
        // SINA gets no separate title or target URL: title and URL are joined into the text, so
        // title T and url U give TU.
        if (platform == SHARE_MEDIA.SINA){
            new ShareAction((Activity) context)
                    .setPlatform(platform)
                    .withText(shareTitle + shareUrl)
                    .withMedia(image)
                    .setCallback(umShareListener)
                    .share();
        }else {
            // Other platforms get the title, the description (or the title when the description
            // was empty), the image and the link as separate fields.
            new ShareAction((Activity) context)
                    .setPlatform(platform)
                    .withTitle(shareTitle)
                    .withText(shareDesc)
                    .withMedia(image)
                    .withTargetUrl(shareUrl)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * Passed as the callback to every share; all three handlers are empty, so the outcome of a
     * share is not acted on.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
