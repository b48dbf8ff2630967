/*
 * Wraps each user-related server call as a static method that builds a parameter map, gets the
 * endpoint URL from ApiMap.url by a string key, and hands both to the OkhttpUtil instance along
 * with the caller's callback passed through RequestCallbackFilter.filter. Methods that call get
 * build an Object-valued map, while those that call postForm build a String-valued one. Many calls
 * attach the "token" preference, read again on every call, so whatever value is saved at that
 * moment is sent. No method returns anything; results reach the caller only through the callback.
 */
package com.drabero.app.webapi;

import android.content.Context;

import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.http.RequestCallbackFilter;
import com.drabero.app.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：用户接口封装
 */

public class UserApi {
    /**
     * The token sent here is the caller's argument, not the saved preference, and it goes under
     * the plain key token.
     */
    public static void userRegister(Context context, String mobile, String password, String code, String token, RequestCallback callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("token", token);

        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "USER_REGISTER"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 登录
     *
     * @param context
     * @param name
     * @param pwd
     * @param callback
     */
    public static void userLogin(Context context, String name, String pwd, RequestCallback callback) {

        Map<String, String> params = new HashMap<String, String>();
        // The name argument is sent under the key account, so a caller may pass whatever
        // identifier the server accepts there.
        params.put("account", name);
        params.put("password", pwd);
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "USER_LOGIN"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 找回密码
     *
     * @param context
     * @param token
     * @param mobile
     * @param pwd
     * @param code
     * @param callback
     */
    public static void retrievePwd(Context context, String token, String mobile, String pwd, String code, RequestCallback callback) {

        Map<String, String> params = new HashMap<String, String>();
        // The caller's token is sent as verify_code_token; no saved session token is attached to
        // this request.
        params.put("verify_code_token", token);
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("code", code);
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "RETRIEVEPASS"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 重置密码
     *
     * @param context
     * @param token
     * @param newPwd
     * @param code
     * @param callback
     */
    public static void resetPwd(Context context, String token, String newPwd, String code, RequestCallback callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("verify_code_token", token);
        params.put("password", newPwd);
        params.put("code", code);
        // Two tokens travel together: the caller's verify_code_token and the saved session token
        // under token, so both must be valid for the same user.
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "USER_RESETPASSWORD"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 更新用户信息
     *
     * @param context
     * @param field
     * @param fieldValue
     * @param callback
     */
    public static void updateUser(Context context, String field, String fieldValue, RequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Only one field changes per call; its name and new value are sent as a generic field and
        // field_value pair.
        params.put("field", field);
        params.put("field_value", fieldValue);
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "USER_MODIFY_INFO"), params, RequestCallbackFilter.filter(context, callback));
    }

    public static void getCaptcha(Context context, String type, String mobile, RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        // name() gives the constant's exact spelling, so only the string "resetpassword" takes
        // this branch and sends the saved token with no mobile; "signup", "retrievepassword" or
        // any other string sends mobile instead. A null type throws NullPointerException here,
        // before any request is made.
        if (type.equals(CaptchaType.resetpassword.name())) {
            params.put("token", PreferencesUtils.getString(context, "token", ""));
        } else {
            params.put("mobile", mobile);
        }


        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "USER_CAPTCHA"), params, RequestCallbackFilter.filter(context, callback));
    }


    /**
     * 获取上传token
     *
     * @param context
     * @param bucket
     * @param callback
     */
    public static void userUploadToken(Context context, String bucket, RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The bucket argument is sent under the key filename.
        params.put("filename", bucket);
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "USER_UPLOAD_TOKEN"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 第三方登录
     *
     * @param context
     * @param thirdpartyUid
     * @param type
     * @param avatar
     * @param nickname
     * @param callback
     */
    public static void oauthLogin(Context context, String thirdpartyUid, String type, String avatar, String nickname, RequestCallback callback) {
        // No saved token is attached; the third-party uid, type, avatar and nickname are the whole
        // request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("thirdparty_uid", thirdpartyUid);
        params.put("type", type);
        params.put("avatar", avatar);
        params.put("nickname", nickname);
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "OAUTH_LOGIN"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 获取个人中心信息
     *
     * @param context
     * @param callback
     */
    public static void userCenter(Context context, RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "USER_CENTER"), params, RequestCallbackFilter.filter(context, callback));
    }

    public static void userLogout(Context context, RequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "USER_LOGOUT"), params, RequestCallbackFilter.filter(context, callback));
    }


    /**
     * 获取用户关注列表
     *
     * @param context
     * @param offset
     * @param type
     * @param callback
     */
    public static void userAttentionList(Context context, String offset, String type, RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        params.put("offset", offset);
        // Page size is fixed at 10 and sent as a string; the caller chooses offset.
        params.put("pagesize", "10");
        // The type argument is sent under the key tab.
        params.put("tab", type);
        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "USER_ATTENTION_LIST"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 获取用户收藏列表
     *
     * @param context
     * @param offset
     * @param type
     * @param callback
     */
    public static void myCollectList(Context context, int offset, int type, RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The int offset and type are boxed as Integer values, which the Object-valued map allows,
        // while pagesize stays the string "10".
        params.put("offset", offset);
        params.put("type", type);
        params.put("pagesize", "10");
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "MY_COLLECT_LIST"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 关注取消关注
     *
     * @param context
     * @param uid
     * @param org_id
     * @param field
     * @param field_value
     * @param callback
     */
    public static void payAttention(Context context, String uid, String org_id, String field, String field_value, RequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        params.put("uid", uid);
        params.put("org_id", org_id);
        // field is sent as type and field_value as attention_status; uid and org_id are both put
        // in the map, even when one of them is null.
        params.put("type", field);
        params.put("attention_status", field_value);
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "PAY_ATTENTION"), params, RequestCallbackFilter.filter(context, callback));
    }

    public static void getOtherUserInfo(Context context, String targetUid,  RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        params.put("uid", targetUid);
        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "GET_OTHER_USER_INFO"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param id       post_id
     * @param videoId
     * @param picUrl
     * @param type
     * @param callback
     */
    public static void deleteCollect(Context context, String id, String videoId, String picUrl, int type, RequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        params.put("post_id", id);
        params.put("video_id", videoId);
        // String.valueOf on a null picUrl yields the four-character text "null", whereas id and
        // videoId go into the map unchanged and may be null; the int type becomes decimal text,
        // for example 2 becomes "2".
        params.put("pic_url", String.valueOf(picUrl));
        params.put("type", String.valueOf(type));
        OkhttpUtil
                .getInstance().postForm(ApiMap.url(context, "DELETE_COLLECT"), params, RequestCallbackFilter.filter(context, callback));
    }


    public static void commentList(Context context, String type, int offset, RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("offset", offset);
        params.put("pagesize", "10");
        // The type argument is sent under the key uid.
        params.put("uid", type);
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "USER_COMMENT_LIST"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * Sends the same keys as myCollectList plus uid, with uid coming from the caller.
     */
    public static void collectList(Context context, String uid, int offset, int type, RequestCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        params.put("uid", uid);
        params.put("offset", offset);
        params.put("pagesize", "10");
        params.put("type", type);
        OkhttpUtil
                .getInstance().get(ApiMap.url(context, "USER_COLLECT_LIST"), params, RequestCallbackFilter.filter(context, callback));
    }

    /**
     * getCaptcha compares its type string against resetpassword's name(), so renaming that
     * constant changes which requests send the token instead of the mobile.
     */
    public enum CaptchaType {
        signup, resetpassword, retrievepassword
    }

}
