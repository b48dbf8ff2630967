// Stand-in for the Alivc live pusher (not served by any registry): the audio sample rate of the push config.
package com.alivc.live.pusher;

public enum AlivcAudioSampleRateEnum {
    AUDIO_SAMPLE_RATE_32000
}
