/*
 * No-op implementation of every RequestCallbackAdapter method, so a subclass overrides only the
 * callbacks it needs.
 */
package com.drabero.app.common.http;

import com.drabero.app.common.bean.ResultBean;

/**
 * 请求回调
 */
public class RequestCallback implements RequestCallbackAdapter {

    @Override
    public void onResult(ResultBean resultBean) {

    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onFailure(Object tag, String errorMsg) {

    }

    @Override
    public void onNetError() {

    }
}
