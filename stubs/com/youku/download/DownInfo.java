// Stand-in for the Youku download module (not served by any registry): a downloaded video (m3u8 file, name, length, quality).
package com.youku.download;

public class DownInfo {

    private final String m3u8Path;
    private final String name;
    private final int totalSec;
    private final int videoQuality;

    public DownInfo(String m3u8Path, String name, int totalSec, int videoQuality) {
        this.m3u8Path = m3u8Path;
        this.name = name;
        this.totalSec = totalSec;
        this.videoQuality = videoQuality;
    }

    public String getM3u8Path() {
        return m3u8Path;
    }

    public String getName() {
        return name;
    }

    public int getTotalSec() {
        return totalSec;
    }

    public int getVideoQuality() {
        return videoQuality;
    }
}
