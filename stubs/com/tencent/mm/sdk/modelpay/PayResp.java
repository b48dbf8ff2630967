// Stand-in for the WeChat SDK (not served by any registry): WeChat's answer to a pay request (type 5).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public static final int TYPE = 5;

    @Override
    public int getType() {
        return TYPE;
    }
}
