/*
 * Forwards screen-on and screen-off broadcasts to one listener. startListen registers a receiver
 * for both actions on the given context, and stopListen unregisters it. The mListening flag makes
 * repeated calls of either one harmless. The listener can be set or replaced at any time, and
 * broadcasts that arrive while it is null are dropped.
 */
package com.drabero.app.live.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its ScreenStatusListener when the screen turns on or off, between startListen() and
 * stopListen().
 */
public class ScreenStatusController {

    private final Context mContext;
    private ScreenStatusListener mListener;
    /**
     * Guards both directions: without it a second startListen would register the receiver twice,
     * and an unmatched stopListen would make unregisterReceiver throw IllegalArgumentException.
     */
    private boolean mListening;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No listener yet means the broadcast is simply ignored, not queued for a later
            // listener.
            if (mListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mListener.onScreenOff();
            }
        }
    };

    public ScreenStatusController(Context context) {
        mContext = context;
    }

    /**
     * Takes effect from the next broadcast, so the listener may be swapped while listening without
     * restarting.
     */
    public void setScreenStatusListener(ScreenStatusListener listener) {
        mListener = listener;
    }

    public void startListen() {
        if (!mListening) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // These two screen actions reach only receivers registered at runtime like this, so
            // the receiver lives as long as mContext keeps it registered.
            mContext.registerReceiver(mReceiver, filter);
            mListening = true;
        }
    }

    public void stopListen() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mListening = false;
        }
    }

    public interface ScreenStatusListener {
        void onScreenOn();

        void onScreenOff();
    }
}
