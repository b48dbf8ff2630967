// Stand-in for the Youku cloud player (not served by any registry): the video definitions, by their number.
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_STANDARD, VIDEO_HD;

    /** The definition with that number (its position), standard for an unknown number. */
    public static VideoDefinition fromInt(int value) {
        for (VideoDefinition d : values()) {
            if (d.ordinal() == value) {
                return d;
            }
        }
        return VIDEO_STANDARD;
    }
}
