/*
 * Wraps a caller's RequestCallback so that each successful response is parsed into a ResultBean
 * and checked for token error codes before it is handed on; failures pass straight through. The
 * network check runs once, when filter is called, not when the response arrives.
 */
package com.drabero.app.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.NetUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.ToastUtils;

/**
 * 请求回调过滤
 * <p>
 * 对返回数据中的code值按类别统一处理
 */
public class RequestCallbackFilter {
    public static RequestCallback filter(final Context context, final RequestCallback innerCallback) {
        if (!NetUtils.isNetAvailable(context)) {
            // Reported at once, and the wrapper is still returned.
            innerCallback.onNetError();

            ToastUtils.showWithGravity(context, "网络错误，请检查网络！", Gravity.CENTER);
        }

        return new RequestCallback() {
            @Override
            public void onResult(ResultBean resultBean) {

            }

            @Override
            public void onSuccess(String response) {
                // Empty or unparseable responses stop here, so the inner callback gets neither
                // onSuccess nor onResult.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                ResultBean resultBean = JsonUtils.parseObject(response, ResultBean.class);
                if (null == resultBean) {
                    return;
                }
                int code = resultBean.getCode();
                // token失效统一处理：清空token并跳转登录页
                if (code == Constants.WRONG_TOKEN || code == Constants.WRONG_TOKEN_INFO || code == Constants.EXPIRED_TOKEN || code == Constants.NO_TOKEN) {
                    // Clears the stored token and opens the login fragment, then falls through so
                    // the inner callback still receives this response.
                    PreferencesUtils.putString(context, "token", "");
                    ActivityUtil.startCommonActivity(context, "com.drabero.app.user.UserLoginFragment", "");
                }
                // The raw body is delivered before the parsed bean.
                innerCallback.onSuccess(response);
                innerCallback.onResult(resultBean);
            }

            @Override
            public void onFailure(Object tag, String errorMsg) {
                innerCallback.onFailure(tag, errorMsg);
            }
        };
    }
}
