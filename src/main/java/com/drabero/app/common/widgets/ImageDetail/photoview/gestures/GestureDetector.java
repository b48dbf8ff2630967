/*
 * Contract for a touch detector that takes MotionEvents, reports scaling and notifies a listener.
 */
package com.drabero.app.common.widgets.ImageDetail.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
