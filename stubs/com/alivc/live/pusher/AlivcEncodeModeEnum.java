// Stand-in for the Alivc live pusher (not served by any registry): the video encode mode of the push config.
package com.alivc.live.pusher;

public enum AlivcEncodeModeEnum {
    Encode_MODE_HARD
}
