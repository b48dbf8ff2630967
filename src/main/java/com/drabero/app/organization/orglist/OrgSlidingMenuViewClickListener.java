/*
 * Relays a menu click from OrgSlidingMenuView to OrgSlidingMenuActivity.onMenuViewClick and passes
 * the map unchanged; the Object target is cast only when a click arrives.
 */
package com.drabero.app.organization.orglist;

import com.drabero.app.common.widgets.slidingmenuview.OrgSlidingMenuView;

import java.util.Map;

final class OrgSlidingMenuViewClickListener implements OrgSlidingMenuView.OnMenuViewClickLinsenter {
  private final Object target;

  OrgSlidingMenuViewClickListener(Object target) {
    this.target = target;
  }

  @Override
  public void onClick(Map map) {
    ((OrgSlidingMenuActivity) target).onMenuViewClick(map);
  }
}
