/*
 * Adds horizontal spacing to RecyclerView items from a 10 dp margin, converted to pixels once in
 * the constructor. Even positions get the margin on both sides and odd positions on the right
 * only.
 */
package com.drabero.app.mall;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        margin = dip2px(context,10f);
    }
    
    /**
	   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	   */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 rounds to the nearest pixel; at density 1.5, 10 dp gives 15.5, stored as 15.
	    return (int) (dpValue * scale + 0.5f);
	}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildLayoutPosition(view)%2==0){
            //偶数项
            outRect.set(margin,0,margin,0);

        }
        else {
            outRect.set(0,0,margin,0);
        }
    }
}
