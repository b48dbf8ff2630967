// Stand-in for the Alivc live pusher (not served by any registry): the audio channels of the push config.
package com.alivc.live.pusher;

public enum AlivcAudioChannelEnum {
    AUDIO_CHANNEL_TWO
}
