package com.drabero.app.common.widgets.calendarview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes (or refills, when convertView is not null) the view of one day cell.
 */
public interface CaledarAdapter {

    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
