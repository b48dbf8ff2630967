/*
 * Forwards each click to handleClick0 of the OrgSlidingMenuView given at construction.
 */
package com.drabero.app.common.widgets.slidingmenuview;

import android.view.View;

final class SlidingMenuClickListener0
		implements View.OnClickListener {
	/**
	 * Stored untyped and cast on every click, so a wrong type fails only then.
	 */
	private final Object target;

	private final void dispatchClick(View view) {
		((OrgSlidingMenuView) this.target)
				.handleClick0(view);
	}

	public SlidingMenuClickListener0(Object target) {
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		dispatchClick(view);
	}
}
