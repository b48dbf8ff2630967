/*
 * Turns an AdapterView item click into a call to a static helper on ClassifyView. It stores the
 * listener and adapter given at construction, in that order, and passes both to the helper with
 * the click's parent, view, position and id.
 */
package com.drabero.app.common.widgets.classifyview;

import android.view.View;
import android.widget.AdapterView;

final /* synthetic */ class ClassifyItemClickListener implements AdapterView.OnItemClickListener {
    private final Object adapter;
    private final Object listener;

    ClassifyItemClickListener(Object listener, Object adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dispatch(parent, view, position, id);
    }

    private final void dispatch(AdapterView parent, View view, int position, long id) {
        // The casts throw ClassCastException at click time if the constructor received objects of
        // other types.
        ClassifyView._lambda$_com_drabero_app_common_widgets_classifyview_ClassifyView_lambda$0((ClassifyView.OnClassifyAdapterListener) this.listener, (ClassifyGridViewBaseAdapter) this.adapter, parent, view, position, id);
    }
}
