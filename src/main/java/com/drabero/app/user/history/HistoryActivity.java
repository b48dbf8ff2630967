/*
 * Shows the articles read on a chosen calendar day and lets the user open or delete them. onCreate
 * applies the day/night theme, binds the views and gets the article DAO, which every query needs.
 * Each calendar pick turns its date into a start-of-day to start-of-next-day range in epoch
 * seconds, queries the DAO newest first, and puts the results in the shared list behind the
 * RecyclerView adapter. Calendar cells are coloured by running the same query for each visible
 * day. Long-press deletion removes the row from both the database and that list.
 */
package com.drabero.app.user.history;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.base.SwipeBaseActivity;
import com.drabero.app.bean.Article;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.calendarview.CaledarAdapter;
import com.drabero.app.common.widgets.calendarview.CalendarBean;
import com.drabero.app.common.widgets.calendarview.CalendarDateView;
import com.drabero.app.common.widgets.calendarview.CalendarLayout;
import com.drabero.app.common.widgets.calendarview.CalendarUtil;
import com.drabero.app.common.widgets.calendarview.CalendarView;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.dao.ArticleDao;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mirilix.changemodelibrary.ChangeModeController;

public class HistoryActivity extends SwipeBaseActivity implements Actionbar.OnActionbarClickListener {

    @BindView(R.id.calendar_title)
    TextView title;
    @BindView(R.id.calendarDateView)
    CalendarDateView calendarDateView;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.history_actionbar)
    Actionbar actionbar;
    @BindView(R.id.calender_layout)
    CalendarLayout calendarLayout;
    @BindView(R.id.history_down)
    View down;
    @BindView(R.id.history_down_iv)
    View down_iv;
    @BindView(R.id.calendar_title_week)
    View weekView;
    @BindView(R.id.history_rc)
    RecyclerView recyclerView;
    private HistoryAdapter adapter = new HistoryAdapter();
    /**
     * Toggled by each tap on the down button and decides which way the arrow turns next.
     */
    private boolean caleStatus;
    @BindView(R.id.history_read_count)
    TextView count;

    /**
     * Backing rows for the adapter, refilled by refreshHistroy and shrunk in place on deletion.
     */
    private List<Article> list = new ArrayList<>();
    private ArticleDao dao;
    /**
     * Adapter position of the last long-pressed row, used by the adapter's onLongClick to pick the
     * article to delete.
     */
    private int mLongClickPosition;

    @Override
    protected void onCreate() {
        // The theme is set before setContentView so the inflated layout picks up the day or night
        // styles.
        ChangeModeController.registe(this, R.attr.class);
        ChangeModeController.setTheme(this, R.style.theme_sun, R.style.theme_night);
        setContentView(R.layout.activity_history);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        ArtCircleApp application = (ArtCircleApp) getApplication();
        // initView and the helpers query through dao, so this must be set before any of them runs.
        dao = application.getDaoSession().getArticleDao();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChangeModeController.unRegister(this);
    }

    private void initListener() {
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                super.onLongClick(vh);
                mLongClickPosition = vh.getAdapterPosition();
            }
        });
        adapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, Article articlesBean) {
                // The details screen gets the article id and title as one JSON string extra.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", articlesBean.getArticleId());
                jsonObject.put("title", articlesBean.getTitle());
                ActivityUtil.startActivity(HistoryActivity.this, DetailsActivity.class, jsonObject.toJSONString());
            }

            @Override
            public void onLongClick() {
                // Depends on mLongClickPosition having been stored by the touch listener's
                // onLongClick above; the database row is deleted first, then the same index is
                // dropped from the list.
                dao.delete(list.get(mLongClickPosition));
                list.remove(mLongClickPosition);
                adapter.notifyDataSetChanged();
                count.setText(list.size() + "");
            }
        });
    }

    @Override
    protected void initView() {
        actionbar.hideRightImg();
        actionbar.setTitle("阅读历史");
        int[] ymd = CalendarUtil.getYMD(new Date());
        // CalendarUtil gives a 1-based month, so it is reduced to Calendar's 0-based month; April,
        // 4, becomes 3.
        List<Article> articles = getHistroyFromDB(ymd[0], ymd[1] - 1, ymd[2]);
        count.setText("" + articles.size());
        calendarDateView.setAdapter(new CaledarAdapter() {
            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_calendar, null);
                    // Each new cell is fixed at 22 by 22 dp, converted to pixels for this screen.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiUtils.dip2px(HistoryActivity.this, 22), UiUtils.dip2px(HistoryActivity.this, 22));
                    convertView.setLayoutParams(params);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                textView.setText(bean.day + "");
                // Every rendered cell runs its own day query; red marks days with at least one
                // article.
                if (isData(bean.year, bean.moth - 1, bean.day)) {
                    textView.setTextColor(Color.RED);
                } else {
                    // With no articles, cells are purple when mothFlag is nonzero and black
                    // otherwise.
                    if (bean.mothFlag != 0) {
                        textView.setTextColor(getResources().getColor(R.color.purple));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                return convertView;
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    @Override
    protected void initData() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is already 0-based, so unlike the bean-based calls no 1 is subtracted.
        refreshHistroy(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    @Override
    protected void setListener() {
        actionbar.setActionbarListener(this);
        calendarDateView.setPageChangeListener(bean ->
                title.setText(bean.year + "年" + bean.moth + "月"));
        calendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, CalendarBean bean) {
                title.setText(bean.year + "年" + bean.moth + "月");
                // The list and the count each run their own query for the same day.
                refreshHistroy(bean.year, bean.moth - 1, bean.day);
                List<Article> list = getHistroyFromDB(bean.year, bean.moth - 1, bean.day);
                count.setText(list.size() + "");
            }
        });

        down.setOnClickListener(view -> {
            // Rotation depends on the old caleStatus: the first tap, with caleStatus false, gives
            // -90, the second gives 90.
            calendarLayout.changeSatuts();
            if (caleStatus) {
                down_iv.setRotation(90);
            } else {
                down_iv.setRotation(-90);
            }
            caleStatus = !caleStatus;
        });
    }


    @Override
    public void ActionbarLeftClick(View view) {
        finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    /**
     * Returns midnight at the start of the given day (month 0-based) in local time, as epoch
     * seconds in an int.
     */
    private int getTimesmorning(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        // Only the date is set here; hour, minute, second and millisecond still hold the current
        // time until the next lines clear them.
        cal.set(year, month, date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    private int getTimesnight(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date);
        // Hour 24 rolls over in a lenient Calendar to 00:00 of the next day, so the value equals
        // the next day's getTimesmorning.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }


    private void refreshHistroy(int year, int month, int date) {
        list.clear();
        list.addAll(getHistroyFromDB(year, month, date));
        // The adapter gets the shared list itself, so removals in the long-click handler act on
        // the rows it shows.
        adapter.addData(list);
    }


    /**
     * True when the day has one or more saved articles; the null check covers a null query result.
     */
    private boolean isData(int year, int month, int date) {
        List list = getHistroyFromDB(year, month, date);
        return list != null && list.size() > 0;
    }

    private List getHistroyFromDB(int year, int month, int date) {
        // between includes both bounds, so an article stamped exactly at the next midnight matches
        // this day and the next.
        List result = dao.queryBuilder().orderDesc(ArticleDao.Properties.Date)
                .where(ArticleDao.Properties.Date.between(getTimesmorning(year, month, date), getTimesnight(year, month, date))).list();
        return result;
    }
}
