/*
 * Hands each popup-menu item click to the held ImagesActivity$7 instance and returns its answer as
 * the click result.
 */
package com.drabero.app.details;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class ImagesActivity7MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final Object mOuter;

    public ImagesActivity7MenuItemListener(Object outer) {
        this.mOuter = outer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Per PopupMenu's contract, returning true marks the click as handled; the target's
        // boolean is passed through as is.
        return ((ImagesActivity$7) this.mOuter)._lambda$_com_drabero_app_details_ImagesActivity$7_lambda$0(menuItem);
    }
}
