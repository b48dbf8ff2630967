// Stand-in for the Alivc live pusher (not served by any registry): the settings of a push (camera, video, audio, beauty, reconnect).
package com.alivc.live.pusher;

/**
 * The setters only store their values, and no getter reads them back, unlike Alivc's config, which
 * the pusher reads its push settings from.
 */
public class AlivcLivePushConfig {

    private AlivcPreviewOrientationEnum previewOrientation;
    private AlivcResolutionEnum resolution;
    private int initialVideoBitrate;
    private int minVideoBitrate;
    private int targetVideoBitrate;
    private AlivcFpsEnum minFps;
    private AlivcFpsEnum fps;
    private AlivcAudioSampleRateEnum audioSampleRate;
    private AlivcAudioChannelEnum audioChannels;
    private AlivcVideoEncodeGopEnum videoEncodeGop;
    private int connectRetryCount;
    private int connectRetryInterval;
    private boolean pushMirror;
    private boolean previewMirror;
    private AlivcLivePushCameraTypeEnum cameraType;
    private boolean audioOnly;
    private boolean autoFocus;
    private boolean beautyOn;
    private AlivcEncodeModeEnum videoEncodeMode;
    private boolean flash;
    private int beautyBrightness;
    private int beautyWhite;
    private int beautyBuffing;
    private int beautyRuddy;

    public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) { this.previewOrientation = previewOrientation; }
    public void setResolution(AlivcResolutionEnum resolution) { this.resolution = resolution; }
    public void setInitialVideoBitrate(int initialVideoBitrate) { this.initialVideoBitrate = initialVideoBitrate; }
    public void setMinVideoBitrate(int minVideoBitrate) { this.minVideoBitrate = minVideoBitrate; }
    public void setTargetVideoBitrate(int targetVideoBitrate) { this.targetVideoBitrate = targetVideoBitrate; }
    public void setMinFps(AlivcFpsEnum minFps) { this.minFps = minFps; }
    public void setFps(AlivcFpsEnum fps) { this.fps = fps; }
    public void setAudioSamepleRate(AlivcAudioSampleRateEnum audioSampleRate) { this.audioSampleRate = audioSampleRate; }
    public void setAudioChannels(AlivcAudioChannelEnum audioChannels) { this.audioChannels = audioChannels; }
    public void setVideoEncodeGop(AlivcVideoEncodeGopEnum videoEncodeGop) { this.videoEncodeGop = videoEncodeGop; }
    public void setConnectRetryCount(int connectRetryCount) { this.connectRetryCount = connectRetryCount; }
    public void setConnectRetryInterval(int connectRetryInterval) { this.connectRetryInterval = connectRetryInterval; }
    public void setPushMirror(boolean pushMirror) { this.pushMirror = pushMirror; }
    public void setPreviewMirror(boolean previewMirror) { this.previewMirror = previewMirror; }
    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) { this.cameraType = cameraType; }
    public void setAudioOnly(boolean audioOnly) { this.audioOnly = audioOnly; }
    public void setAutoFocus(boolean autoFocus) { this.autoFocus = autoFocus; }
    public void setBeautyOn(boolean beautyOn) { this.beautyOn = beautyOn; }
    public void setVideoEncodeMode(AlivcEncodeModeEnum videoEncodeMode) { this.videoEncodeMode = videoEncodeMode; }
    public void setFlash(boolean flash) { this.flash = flash; }
    public void setBeautyBrightness(int beautyBrightness) { this.beautyBrightness = beautyBrightness; }
    public void setBeautyWhite(int beautyWhite) { this.beautyWhite = beautyWhite; }
    public void setBeautyBuffing(int beautyBuffing) { this.beautyBuffing = beautyBuffing; }
    public void setBeautyRuddy(int beautyRuddy) { this.beautyRuddy = beautyRuddy; }
}
