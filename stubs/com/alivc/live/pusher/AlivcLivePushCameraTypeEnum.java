// Stand-in for the Alivc live pusher (not served by any registry): the camera of the push config.
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK
}
