// Stand-in for the Alivc live pusher (not served by any registry): the resolution of the push config.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_540P
}
