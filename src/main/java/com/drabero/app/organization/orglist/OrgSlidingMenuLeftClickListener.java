/*
 * Forwards a view click to OrgSlidingMenuActivity.onLeftClick on the held target, which is cast
 * from Object on each click.
 */
package com.drabero.app.organization.orglist;

import android.view.View;

final class OrgSlidingMenuLeftClickListener implements View.OnClickListener {
  private final Object target;

  OrgSlidingMenuLeftClickListener(Object target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    ((OrgSlidingMenuActivity) target).onLeftClick(view);
  }
}
