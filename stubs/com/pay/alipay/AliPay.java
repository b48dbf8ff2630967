// Stand-in for the Alipay module (not served by any registry): Alipay is not here, so every order is answered unpaid (resultStatus 4000) to the caller's handler as message 1.
package com.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    public void pay(String orderInfo, String sign, Activity activity, Handler handler) {
        String result = "resultStatus={4000};memo={Alipay is not available here};result={}";
        handler.sendMessage(handler.obtainMessage(1, result));
    }
}
