/*
 * Shows a fixed menu of business-line entries below a header whose two-line title draws the second
 * line smaller. initListData builds the rows as JSON objects from parallel arrays: an image id of
 * zero marks a section-tag row, and other rows carry text, image, action id and divider flag.
 * Tapping a row with a non-zero action opens ListRecentActivity with the row's text and a
 * category, using type 17 for action 17 and type 7 otherwise.
 */
package com.drabero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.adapter.YeWuXianAdapter;
import com.drabero.app.R;
import com.drabero.app.activity.ListRecentActivity;
import com.drabero.utils.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YeWuXianFragment extends Fragment {

    private ListView listView;
    private View loading;

    private YeWuXianAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yewuxian, container, false);

        // The header is inflated without a parent and added to the list before setAdapter.
        View headerView = inflater.inflate(R.layout.yewuxian_headview, null);
        TextView titleText = (TextView) headerView.findViewById(R.id.yewuxian_titleText);
        String title = "蓝湾业务线\nBLUE BAY BUSINESS LINE";
        SpannableString spannable = new SpannableString(title);
        // start is just past the newline, so only the second line gets the smaller size; end
        // covers the rest of the string.
        int start = title.indexOf("\n") + 1;
        int end = spannable.length();
        // The dp value is converted to pixels because the one-argument AbsoluteSizeSpan
        // constructor takes pixels.
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 11)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setText(spannable);


        // 初始化UI控件
        loading = rootView.findViewById(R.id.loading);
        listView = (ListView) rootView.findViewById(R.id.found_list);
        listView.setDividerHeight(0);
        listView.addHeaderView(headerView);
        adapter = new YeWuXianAdapter(getActivity());
        adapter.setData(initListData());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header row, so 1 is subtracted: the first menu row at
                // position 1 is item 0.
                JSONObject itemObj = adapter.getItem(position - 1);
                if (itemObj == null) {
                    return;
                }
                // Tag rows have no action, so optInt returns 0 and the click is ignored.
                if (itemObj.optInt("action") != 0) {
                    // 跳转
                    String actionTitle = itemObj.optString("text");
                    int cataId = itemObj.optInt("action");
                    int itemType = 7;
                    // Action 17 opens type 17 with category 0; any other action is sent as the
                    // category with type 7, so 36704 gives cataId 36704 and type 7.
                    if (itemObj.optInt("action") == 17) {
                        itemType = 17;
                        cataId = 0;
                    }

                    Intent titleIntent = new Intent(getActivity(), ListRecentActivity.class);
                    titleIntent.putExtra("title", actionTitle);
                    titleIntent.putExtra("cataId", cataId);
                    titleIntent.putExtra("recentType", itemType);
                    titleIntent.putExtra("ownerId", "");
                    titleIntent.putExtra("group",1);
                    startActivity(titleIntent);


                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the fragment resumes; the data itself never changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * The four arrays are parallel and indexed together, so each must keep the same length as
     * strTexts, 17 entries.
     */
    private JSONArray initListData() {
        String[] strTexts = {"A", "蓝湾","最新动态","媒体报道", "D", "主要展馆", "主题活动", "空间租赁", "A", "演员经纪", "对外演出", "影视传媒", "B", "艺术品质押", "艺术品国际运输", "更多", "F"};
        int[] imgIds = {0, R.drawable.found_menu12, R.drawable.found_menu13,R.drawable.found_menu9, 0, R.drawable.found_menu2, R.drawable.found_menu7, R.drawable.found_menu8, 0, R.drawable.found_menu5, R.drawable.found_menu6, R.drawable.found_menu3, 0, R.drawable.found_menu10, R.drawable.found_menu11, R.drawable.found_menu_other, 0};
        int[] action = {0, 36713,36714,17, 0, 36704, 36705, 36706, 0, 36707, 36708, 36712, 0, 36709, 36710, 36711, 0};
        // hideLine is true only on the first item of each section, the row right after each tag.
        boolean[] hideLine = {false, true, false,false, false, true, false, false, false, true, false, false, false, true, false, false, false};

        JSONArray dataArray = new JSONArray();
        for (int i = 0; i < strTexts.length; i++) {
            try {
                JSONObject itemObj = new JSONObject();
                // Rows with image 0 become section tags holding only "tag"; the others get text,
                // imgId, action and hideLine.
                if (imgIds[i] == 0) {
                    itemObj.put("tag", strTexts[i]);
                } else {
                    itemObj.put("text", strTexts[i]);
                    itemObj.put("imgId", imgIds[i]);
                    itemObj.put("action", action[i]);
                    itemObj.put("hideLine", hideLine[i]);
                }

                dataArray.put(itemObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataArray;
    }
}
