// Stand-in for the WeChat SDK (not served by any registry): a request from WeChat; WeChat is not here, so none arrives.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
