package com.drabero.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finding and tapping what a screen shows, by its text. */
public final class Screens {

    private Screens() {
    }

    /** whether a shown TextView (it and every parent visible) has this text */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** clicks the clickable view that holds the shown text (a bottom button, a tab) */
    public static void click(View screen, String text) {
        View v = find(screen, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
