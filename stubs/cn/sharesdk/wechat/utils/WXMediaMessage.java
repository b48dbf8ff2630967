// Stand-in for ShareSDK (not served by any registry): a message from WeChat and its media.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
