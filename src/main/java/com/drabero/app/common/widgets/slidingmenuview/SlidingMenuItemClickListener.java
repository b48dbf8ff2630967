/*
 * Forwards a click to the SlidingMenuAdapter's handleItemClick, passing the ViewHolder and
 * OrgSlidingBean captured at construction, so each row's listener reports its own bean.
 */
package com.drabero.app.common.widgets.slidingmenuview;

import android.view.View;

final class SlidingMenuItemClickListener
		implements View.OnClickListener {
	private final Object adapter;
	private final Object bean;
	private final Object holder;

	private final void dispatchClick(View view) {
		((OrgSlidingMenuView.SlidingMenuAdapter) this.adapter).
				handleItemClick((OrgSlidingMenuView.SlidingMenuAdapter.ViewHolder) this.holder,
						(OrgSlidingBean) this.bean, view);
	}

	public SlidingMenuItemClickListener(Object adapter, Object holder, Object bean) {
		this.adapter = adapter;
		this.holder = holder;
		this.bean = bean;
	}

	@Override
	public final void onClick(View view) {
		dispatchClick(view);
	}
}
