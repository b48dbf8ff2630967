/*
 * Wires the HistoryActivity view fields to the views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view, while the two-argument one searches
 * any given root. Each field is looked up by id and, where a type is given, checked against it; a
 * missing or wrongly typed view stops construction with an error that names the field. unbind may
 * be called once: it drops the target and sets every bound field to null, and a second call
 * throws.
 */
package com.drabero.app.user.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.calendarview.CalendarDateView;
import com.drabero.app.common.widgets.calendarview.CalendarLayout;

public class HistoryActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
     */
    private HistoryActivity target;

    @UiThread
    public HistoryActivity_ViewBinding(HistoryActivity target) {
        // The decor view holds the whole window, so every id in the content layout can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.calendar_title, "field 'title'", TextView.class);
        target.calendarDateView = Utils.findRequiredViewAsType(source, R.id.calendarDateView, "field 'calendarDateView'", CalendarDateView.class);
        target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
        target.actionbar = Utils.findRequiredViewAsType(source, R.id.history_actionbar, "field 'actionbar'", Actionbar.class);
        target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calender_layout, "field 'calendarLayout'", CalendarLayout.class);
        // down, down_iv and weekView are plain View fields, so they get no type check.
        target.down = Utils.findRequiredView(source, R.id.history_down, "field 'down'");
        target.down_iv = Utils.findRequiredView(source, R.id.history_down_iv, "field 'down_iv'");
        target.weekView = Utils.findRequiredView(source, R.id.calendar_title_week, "field 'weekView'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.history_rc, "field 'recyclerView'", RecyclerView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.history_read_count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryActivity target = this.target;
        // Clearing target before the fields are nulled makes any second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.calendarDateView = null;
        target.activityMain = null;
        target.actionbar = null;
        target.calendarLayout = null;
        target.down = null;
        target.down_iv = null;
        target.weekView = null;
        target.recyclerView = null;
        target.count = null;
    }
}
