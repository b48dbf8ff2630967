/*
 * Offers invite buttons for WeChat Moments, WeChat friends, QZone, email and copy. Each click maps
 * to a code passed to inventWeChatFriends, which asks the server for invite content using the uid
 * and an invite type. When the JSON reply has a photo, the code opens an email chooser with the
 * message, stops for the copy button, or builds share parameters for the matching ShareSDK
 * platform and shares. For QZone without a stored token it authorizes instead of sharing. A
 * finished share shows a success toast on the UI thread.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class WechatFriendFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wechat, container,
                false);
        rootView.findViewById(R.id.wechat_moments_share).setOnClickListener(
                this);
        rootView.findViewById(R.id.wechat_share).setOnClickListener(this);
        rootView.findViewById(R.id.qzone_share).setOnClickListener(this);
        rootView.findViewById(R.id.email_share).setOnClickListener(this);
        rootView.findViewById(R.id.copy_share).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Button ids map to the codes 1 Moments, 2 WeChat, 3 QZone, 4 email and 6 copy, which
        // inventWeChatFriends uses both for the request and for choosing the share path.
        switch (v.getId()) {
            case R.id.wechat_moments_share:
                inventWeChatFriends(1);
                break;
            case R.id.wechat_share:
                inventWeChatFriends(2);
                break;
            case R.id.qzone_share:
                inventWeChatFriends(3);
                break;
            case R.id.email_share:
                inventWeChatFriends(4);
                break;
            case R.id.copy_share:
                inventWeChatFriends(6);
                break;
        }

    }

    /**
     * Turns the button code into the server's invite type: Moments, WeChat and copy send 1, email
     * sends 2 and QZone sends 4, so a QZone click requests type=4.
     */
    private void inventWeChatFriends(final int type) {
        int inviteType = 0;
        switch (type) {
            case 1:
                //微信朋友圈
                inviteType = 1;
                break;

            case 2:
                //微信朋友
                inviteType = 1;
                break;
            case 3:
                //QQ空间
                inviteType = 4;
                break;
            case 4:
                //邮件
                inviteType = 2;
                break;
            case 5:
                inviteType = 6;
                break;
            case 6:
                // 复制加好友
                inviteType = 1;
                break;
        }
        // The request carries the current uid and invite type; failures are ignored, and a
        // successful reply is cast to a JSONObject.
        OKHttpUtils.get("invite&uid=" + AppConfig.getUid() + "&type="+inviteType, getActivity(), new BaseHttpHandler() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObj = (JSONObject) response;

                // A reply without "photo" does nothing; when it is present, the message and photo
                // drive the share.
                if (jsonObj.has("photo")) {
                    // 成功
                    Platform SNS_Platform = null;
                    if (type == 4) {
                        //邮件独立出来
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
                        intent.putExtra(Intent.EXTRA_TEXT, jsonObj.optString("message"));
                        try {
                            // If no app handles the intent, an exception is thrown and the user
                            // sees a toast instead.
                            startActivity(Intent.createChooser(intent,  "Send email..." ));
                        } catch (Exception ex) {
                            AppConfig.showToast(R.string.no_app_found_to_send_email);
                        }

                        return;
                    } else if (type == 6) {
                        //复制好友不需要调用平台接口
                        return;
                    } else {
                        // Codes 1 to 3 choose the Moments, WeChat or QZone platform.
                        if (type == 1) {
                            SNS_Platform = ShareSDK.getPlatform(getActivity(),WechatMoments.NAME);
                        } else if (type == 2) {
                            SNS_Platform = ShareSDK.getPlatform(getActivity(),Wechat.NAME);
                        } else if (type == 3) {
                            SNS_Platform = ShareSDK.getPlatform(getActivity(),QZone.NAME);
                        }

                        // Final reference to the same platform object, so that the QZone branch
                        // can use it.
                        final Platform NewSNS_Platform = SNS_Platform;
                        // The listener only reacts to a finished share, posting a success toast on
                        // the UI thread while the fragment is still attached; errors, cancels and
                        // authorization results are ignored.
                        SNS_Platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform,final int action, HashMap<String, Object> hashMap) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (action == Platform.ACTION_SHARE) {
                                            AppConfig.showToast(R.string.send_succeeded);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });
                        // 朋友圈
                        if (type == 1) {
                            // Moments and WeChat share a webpage card that uses the message as
                            // title and text, the photo as image and a fixed site link.
                            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                            sp.setTitle(jsonObj.optString("message"));
                            sp.setText(jsonObj.optString("message"));
                            sp.setShareType(Platform.SHARE_WEBPAGE);
                            sp.setImageUrl(jsonObj.optString("photo"));
                            sp.setUrl("http://www.gallery-site.example");

                            // 执行图文分享
                            SNS_Platform.share(sp);
                        } else if (type == 2) {
                            Wechat.ShareParams sp = new Wechat.ShareParams();
                            sp.setTitle(jsonObj.optString("message"));
                            sp.setText(jsonObj.optString("message"));
                            sp.setShareType(Platform.SHARE_WEBPAGE);
                            sp.setImageUrl(jsonObj.optString("photo"));
                            sp.setUrl("http://www.gallery-site.example");

                            // 执行图文分享
                            SNS_Platform.share(sp);

                        } else if (type == 3) {
                            // QZone params set title and text through both setters and public
                            // fields, along with the image, title link and site.
                            QZone.ShareParams sparams = new QZone.ShareParams();
                            sparams.setTitle(jsonObj.optString("message"));
                            sparams.setText(jsonObj.optString("message"));
                            sparams.title = jsonObj.optString("message");
                            sparams.text = jsonObj.optString("message");
                            sparams.imageUrl = jsonObj.optString("photo");
                            sparams.titleUrl = "http://www.gallery-site.example";
                            sparams.site = "http://www.gallery-site.example";

                            // Shares only when a token is stored; otherwise SSO authorization
                            // starts, and because the listener ignores the authorization result,
                            // no share follows automatically.
                            if (!TextUtils.isEmpty(NewSNS_Platform.getDb().getToken())) {
                                // QQ空间
                                NewSNS_Platform.share(sparams);
                            } else {
                                NewSNS_Platform.SSOSetting(true);
                                NewSNS_Platform.authorize();

                            }

                        }
                    }

                }
            }
        });


    }

}
