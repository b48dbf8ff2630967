// Stand-in for the Youku cloud player (not served by any registry): the player's events; each does nothing unless overridden.
package com.youku.cloud.player;

import com.youku.cloud.module.PlayerErrorInfo;

public abstract class PlayerListener {

    public void OnCurrentPositionChanged(int position) {
    }

    public void onComplete() {
    }

    public void onError(int code, PlayerErrorInfo info) {
    }

    public void onVideoNeedPassword(int code) {
    }
}
