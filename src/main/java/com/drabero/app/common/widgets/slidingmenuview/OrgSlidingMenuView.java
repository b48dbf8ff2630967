/*
 * Filter panel for the organization list. It inflates its layout, binds its views and shows two
 * grids of toggleable labels for types and areas, filled by setType for CHINA or ABROAD. It also
 * shows two drop-down lists that set the update-date and years labels. The search button gathers
 * these choices into a parameter map for the registered listener. The types and areas lists are
 * shared by the grid span rule, the adapters and getData. Until setType runs, both grids are empty
 * and have no adapter.
 */
package com.drabero.app.common.widgets.slidingmenuview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.widgets.SwipeBackLayout;
import com.drabero.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgSlidingMenuView extends SwipeBackLayout {

    /**
     * Code stored in type and sent as the "nation" parameter in decimal, so CHINA is sent as "1".
     * Both codes are public and not final.
     */
    public static int CHINA = 1;

    public static int ABROAD = 2;

    /**
     * Besides coloring labels, these two colors act as selection state, because onItemSelect
     * toggles by comparing the current text color with black.
     */
    private int red;
    private int black;
    @BindView(R.id.slidingmenu_updata_date_tv)
    TextView updataDateTv;
    @BindView(R.id.slidingmenu_year_tv)
    TextView yearTv;
    @BindView(R.id.slidingmenu_seach)
    View menuSeach;

    @BindView(R.id.slidingmenu_updata_date_linear)
    LinearLayout updataDateLinear;
    @BindView(R.id.slidingmenu_year_linear)
    LinearLayout yearLinear;
    @BindView(R.id.slidingmenu_type_recyclerview)
    RecyclerView typeRc;
    @BindView(R.id.slidingmenu_area_recyclerview)
    RecyclerView areaRc;
    private SlidingMenuAdapter typeAdapter;
    private SlidingMenuAdapter areaAdapter;

    private OnMenuViewClickLinsenter onMenuViewClickLinsenter;

    public interface OnMenuViewClickLinsenter {
        void onClick(Map<String, String> params);
    }

    /**
     * Defaults to CHINA, so at construction initView always gives the area grid a layout manager.
     */
    private int type = CHINA;

    private String[] chinaTypeNames = new String[]{"画院", "博物馆", "美术馆", "艺术院校", "画廊", "美协"};
    private String[] abrodoTypeNames = new String[]{"国画", "油画", "书法", "当代", "水墨", "雕塑", "版画", "摄影", "多媒体", "装饰",
            "影响", "行为", "漫画", "综合材质", "水彩", "素描", "色粉 ", "丙烯", "艺术衍生品", "其他"};

    private String[] china = new String[]{"全国", "北京", "天津", "河北", "内蒙古", "山西", "上海", "安徽", "江苏", "浙江", "山东",
            "河南", "福建", "江西", "广东", "广西", "吉林", "辽宁", "黑龙江", "重庆", "四川", "云南", "贵州", "西藏", "陕西",
            "甘肃", "宁夏", "青海", "新疆", "香港", "澳门", "台湾"};
    private String[] abrodo = new String[]{"俄罗斯", "法国", "梵蒂冈", "加拿大", "美国", "意大利", "英国"};
    /**
     * showPopupWindow compares against this array by reference to decide which label receives the
     * picked entry.
     */
    private String[] dateTitles = new String[]{"一个月内", "三个月内", "一个年内"};
    private String[] yearTitles = new String[]{"一到三年", "三到五年", "五到十年", "十年以上"};

    private List<OrgSlidingBean> types = new ArrayList<>();
    private List<OrgSlidingBean> areas = new ArrayList<>();

    public OrgSlidingMenuView(Context context) {
        this(context, null);
    }

    public OrgSlidingMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgSlidingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 is MATCH_PARENT in both directions.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.org_slidingmenu_layout, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(view);
        // Binding must come after addView, because the bound ids live in the inflated child.
        ButterKnife.bind(this);
        // initData runs first so both colors are set before any label is bound. initView needs the
        // bound RecyclerViews.
        initData();
        initView();
        initLinsenter();
    }

    private void initData() {
        black = Color.parseColor("#595757");
        red = Color.parseColor("#b51b20");
    }

    private void initLinsenter() {
        yearLinear.setOnClickListener(v -> {
            showPopupWindow(yearTitles, yearLinear);
        });
        updataDateLinear.setOnClickListener(v -> {
            showPopupWindow(dateTitles, updataDateLinear);
        });
        menuSeach.setOnClickListener(v -> {
            // Without a registered listener, the click does nothing.
            if (onMenuViewClickLinsenter != null) {

                Map<String, String> map = new HashMap<>();
                String updateTime = updataDateTv.getText().toString();
                String managerTime = yearTv.getText().toString();
                String selectTypes = getData(types);
                String selectAreas = getData(areas);
                String s_type = type + "";

                // A label that still shows its default text means nothing was picked, so its key
                // is left out of the map.
                if (!updateTime.equals("更新时间")) {
                    map.put("update_time", updateTime);
                }
                if (!managerTime.equals("经营年代")) {
                    map.put("manager_time", managerTime);
                }
                if(selectTypes.length() > 0){
                    map.put("art_cate", selectTypes);
                }
                if(selectAreas.length() > 0){
                    map.put("zone", selectAreas);
                }
                // "nation" is always sent, unlike the other keys, which appear only when something
                // was chosen.
                map.put("nation", s_type);

                onMenuViewClickLinsenter.onClick(map);
            }
        });
    }


    private void initView() {
        // Both lists are still empty here. The span lookup reads its list on each call, so entries
        // added later by setType are used.
        typeRc.setLayoutManager(getLayoutManager(types));
        if (type == CHINA) {
            areaRc.setLayoutManager(getLayoutManager(areas));
        }
    }

    private GridLayoutManager getLayoutManager(List<OrgSlidingBean> data) {
        // Five columns, with names of four or more characters taking two spans. For example, a row
        // fits five short names, or two long names and one short name.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (data.get(position).getName().length() >= 4) {
                    return 2;
                }
                return 1;
            }
        });
        return layoutManager;
    }

    public void setOnMenuViewClickLinsenter(OnMenuViewClickLinsenter onMenuViewClickLinsenter) {
        this.onMenuViewClickLinsenter = onMenuViewClickLinsenter;
    }

    public void setType(int type) {
        this.type = type;
        String[] tempArea;
        String[] tempType;
        // Any value other than CHINA selects the abroad arrays.
        if (type == CHINA) {
            tempArea = china;
            tempType = chinaTypeNames;
        } else {
            tempArea = abrodo;
            tempType = abrodoTypeNames;
        }
        // Appends to the existing lists without clearing them, so each call adds another full set
        // of entries.
        for (String st : tempArea) {
            areas.add(new OrgSlidingBean(st));
        }
        for (String st : tempType) {
            types.add(new OrgSlidingBean(st));
        }
        // Each call creates new adapters. Selection flags live on the beans, not on the adapters.
        typeAdapter = new SlidingMenuAdapter(types);
        areaAdapter = new SlidingMenuAdapter(areas);
        typeRc.setAdapter(typeAdapter);
        areaRc.setAdapter(areaAdapter);
    }

    private PopupWindow popupWindow;

    /**
     * Builds a new 300 by 500 pixel popup on every call and shows it below the anchor. Focusable
     * lets the list take input.
     */
    public void showPopupWindow(final String[] title, View anchor) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.list_popupmenu, null);
        ListView list = (ListView) layout.findViewById(R.id.lv_dialog);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.list_popupmenu_item, title);
        list.setAdapter(adapter);

        popupWindow = new PopupWindow(layout, 300, 500);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The title array is the same object as dateTitles only when the update-date row
                // opened the popup. Any other array sets the years label.
                if (title.equals(dateTitles)) {
                    updataDateTv.setText(title[position]);
                } else {
                    yearTv.setText(title[position]);
                }
                popupWindow.dismiss();
                // Clearing the field after dismissing leaves no reference to the closed popup.
                popupWindow = null;
            }
        });
    }

    /**
     * Joins the names of selected beans with commas, in list order. For example, if only the first
     * and third entries are selected, the result is "first,third". With none selected it returns
     * an empty string, and the search handler then omits the key.
     */
    private String getData(List<OrgSlidingBean> list) {
        StringBuffer sb = new StringBuffer();
        for (OrgSlidingBean bean : list) {
            if (bean.isSelected()) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(bean.getName());
            }
        }
        return sb.toString();
    }

    class SlidingMenuAdapter extends RecyclerView.Adapter {

        /**
         * Only the comparison in onCreateViewHolder reads these codes. Any two distinct values
         * would work.
         */
        public int LONG_TEXTVIEW = 291;
        public int TEXTVIEW = 292;

        private List<OrgSlidingBean> data;


        public SlidingMenuAdapter(List<OrgSlidingBean> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(getContext());
            // Short labels are 48dp wide and long ones 96dp, both 26dp high. These widths match
            // the one-span and two-span rule, which uses the same four-character threshold.
            if (viewType == TEXTVIEW) {
                textView.setLayoutParams(new FrameLayout.LayoutParams(UiUtils.dip2px(getContext(), 48), UiUtils.dip2px(getContext(), 26)));
            } else {
                textView.setLayoutParams(new FrameLayout.LayoutParams(UiUtils.dip2px(getContext(), 96), UiUtils.dip2px(getContext(), 26)));
            }
            textView.setSingleLine();
            // At most about three ems show on one line, and longer text ends in an ellipsis.
            textView.setMaxEms(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            return new ViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ViewHolder viewHolder = (ViewHolder) holder;
            OrgSlidingBean bean = data.get(i);

            viewHolder.tv.setText(bean.getName());
            // Sets the color from the bean's flag on every bind, because recycled holders keep the
            // previous item's color.
            if (bean.isSelected()) {
                viewHolder.tv.setTextColor(red);
            } else {
                viewHolder.tv.setTextColor(black);
            }
            // The listener is replaced on each bind so it acts on the bean now shown in this
            // holder.
            holder.itemView.setOnClickListener(v -> {
                onItemSelect(viewHolder, bean, v);
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        @Override
        public int getItemViewType(int position) {
            if (data.get(position).getName().length() >= 4) {
                return LONG_TEXTVIEW;
            } else {
                return TEXTVIEW;
            }
        }

        void onItemSelect(ViewHolder holder, OrgSlidingBean bean, View v) {
            //改变字体颜色
            if (holder.tv.getCurrentTextColor() == black) {
                holder.tv.setTextColor(red);
                bean.setSelected(true);
            } else {
                holder.tv.setTextColor(black);
                bean.setSelected(false);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView;
            }
        }
    }
}
