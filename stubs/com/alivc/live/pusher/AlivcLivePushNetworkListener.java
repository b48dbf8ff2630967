// Stand-in for the Alivc live pusher (not served by any registry): receives the pusher's network events.
package com.alivc.live.pusher;

public interface AlivcLivePushNetworkListener {

    void onNetworkRecovery(AlivcLivePusher pusher);

    void onNetworkPoor(AlivcLivePusher pusher);

    void onReconnectStart(AlivcLivePusher pusher);

    void onReconnectFail(AlivcLivePusher pusher);

    void onReconnectSucceed(AlivcLivePusher pusher);

    void onConnectFail(AlivcLivePusher pusher);

    void onSendMessage(AlivcLivePusher pusher);

    String onPushURLAuthenticationOverdue(AlivcLivePusher pusher);

    void onSendDataTimeout(AlivcLivePusher pusher);
}
