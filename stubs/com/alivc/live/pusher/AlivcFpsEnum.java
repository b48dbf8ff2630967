// Stand-in for the Alivc live pusher (not served by any registry): the frame rates of the push config.
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_8, FPS_20
}
