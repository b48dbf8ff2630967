/*
 * Vertical strip of 26 clickable letters from A to Z that reports the tapped letter to a
 * CharacterClickListener. Each row is a TextView with equal weight, and its text colour comes from
 * ChangeModeHelper when the row is built.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirilix.changemodelibrary.ChangeModeHelper;

public class LetterView extends LinearLayout {

    private Context mContext;
    private CharacterClickListener mListener;

    /**
     * Only the attribute-set constructor exists, so the view is built from a layout or with
     * explicit attributes.
     */
    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private TextView buildTextLayout(String letter) {
        // Weight 1 for every row in the vertical layout splits the height equally among the 26
        // letters.
        LayoutParams pm = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(pm);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        // The colour is fixed when the row is built, so a later mode change does not recolour
        // existing rows.
        if (ChangeModeHelper.getChangeMode(mContext) == 2) {
            textView.setTextColor(Color.parseColor("#989898"));
        } else {
            textView.setTextColor(Color.parseColor("#801D1D26"));
        }
        textView.setText(letter);
        // The lambda captures this row's letter, so each row reports its own string; taps before a
        // listener is set are ignored.
        textView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.clickCharacter(letter);
            }
        });
        return textView;
    }

    private void initView() {
        // Steps through the character codes from 'A' to 'Z' inclusive, adding one row per letter.
        for (char letter = 'A'; letter <= 'Z'; letter = (char) ((int) letter + 1)) {
            addView(buildTextLayout("" + letter));
        }
    }

    public void setCharacterListener(CharacterClickListener listener) {
        mListener = listener;
    }

    public interface CharacterClickListener {
        void clickCharacter(String character);
    }
}
