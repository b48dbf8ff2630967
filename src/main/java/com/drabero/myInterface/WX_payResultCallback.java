package com.drabero.myInterface;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果回调, 由 WXPayEntryActivity 转发
 */
public interface WX_payResultCallback {
	void wxPayResult(BaseResp resp);
}
