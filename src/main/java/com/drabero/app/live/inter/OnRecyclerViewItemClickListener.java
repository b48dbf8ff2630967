/*
 * Callback that receives the clicked row view and the position it was last bound at.
 */
package com.drabero.app.live.inter;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    // 整个item 点击事件
    void onItemClickListener(View view, int position);
}
