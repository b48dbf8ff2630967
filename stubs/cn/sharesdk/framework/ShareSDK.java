// Stand-in for ShareSDK (not served by any registry): hands out the platforms by name; none of them can log in or share here.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** Nothing to set up: no platform can log in or share here. */
    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    /** The platform of that name, or null for a name no platform has. */
    public static Platform getPlatform(Context context, String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (TencentWeibo.NAME.equals(name)) {
            return new TencentWeibo();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return null;
    }
}
