/*
 * Implements all four Animator.AnimatorListener callbacks as empty methods. A subclass overrides
 * only the ones it needs, and any it leaves alone do nothing.
 */
package com.drabero.app.common.method;

import android.animation.Animator;

/**
 * 空实现的动画监听, 使用时只覆写需要的方法
 */
public class MyAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
