// Stand-in for the Alivc live pusher (not served by any registry): the key frame interval (GOP) of the push config.
package com.alivc.live.pusher;

public enum AlivcVideoEncodeGopEnum {
    GOP_TWO
}
