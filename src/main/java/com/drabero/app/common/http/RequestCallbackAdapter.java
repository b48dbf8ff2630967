/*
 * Request outcome callbacks: parsed result, raw success body, tagged failure, network error.
 */
package com.drabero.app.common.http;

import com.drabero.app.common.bean.ResultBean;

public interface RequestCallbackAdapter {
    void onResult(ResultBean resultBean);

    void onSuccess(String response);

    void onFailure(Object tag, String errorMsg);

    void onNetError();
}
