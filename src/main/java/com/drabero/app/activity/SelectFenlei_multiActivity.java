/*
 * Lets the user tick several categories from a JSON list passed in the launching Intent and hands
 * the ticked ids back as the result. onCreate reads the preselected ids ("authtype"), the title,
 * the "type" mode and the JSON text ("allData") from the Intent. The adapter draws one row per
 * JSON object, with a check image whose tag is that object. onClick toggles ids in selectedArray,
 * which getView also reads, so redrawn rows keep their state. The confirm button returns the list
 * only when it is non-empty.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFenlei_multiActivity extends BaseActivity implements View.OnClickListener {
    private ListView contentListView;
    private ListViewAdapter adapter;
    private RelativeLayout loading;

    /**
     * Ids of the ticked rows; shared by onClick, which edits it, and getView, which reads it to
     * draw each check image.
     */
    private ArrayList<Integer> selectedArray;

    /**
     * Chooses which JSON field is the row id (1 means "cata_type", otherwise "id") and which field
     * is shown as the name.
     */
    private int type;

    private void initNavigationBar(String title) {
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText(title);
        final TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        leftText.setOnClickListener(this);
        final TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText("确定");
        rightText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                finish();
                break;
            case R.id.rightText:
                if (!selectedArray.isEmpty()) {
                    final Intent intent = getIntent();
                    // The launching Intent is reused as the result, so it goes back with its
                    // original extras plus the updated "authtype" list.
                    intent.putIntegerArrayListExtra("authtype", selectedArray);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AppConfig.showToast("请最少选择一个类型");
                }
                break;
            case R.id.select_typeImageView:
                final JSONObject json = (JSONObject) v.getTag();
                // Computed exactly as in getView, so the stored id matches the one getView checks;
                // for type 1, a row {"id":5,"cata_type":"2"} stores 2, not 5.
                int typeId = json.optInt("id");
                if (type == 1) {
                    typeId = Integer.parseInt(json.optString("cata_type"));
                }
                final ImageView view = (ImageView) v;
                if (view.isSelected()) {
                    view.setSelected(false);
                    view.setImageResource(R.drawable.umeng_update_btn_check_off_holo_light);
                    // Boxing into an Integer makes this call remove(Object), dropping the value
                    // typeId; a bare int would be treated as a list index instead.
                    selectedArray.remove(new Integer(typeId));
                } else {
                    view.setSelected(true);
                    view.setImageResource(R.drawable.umeng_update_btn_check_on_holo_light);
                    selectedArray.add(new Integer(typeId));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei_select);
        // Ids chosen on an earlier visit come back in, so those rows open ticked; when the extra
        // is absent, an empty list is used.
        selectedArray = getIntent().getIntegerArrayListExtra("authtype");
        if(selectedArray == null) {
            selectedArray = new ArrayList<Integer>();
        }
        initNavigationBar(getIntent().getStringExtra("title"));
        // Defaults to 1 when the caller passes no "type".
        type = getIntent().getIntExtra("type", 1);
        loading = (RelativeLayout) findViewById(R.id.loading);
        contentListView = (ListView) findViewById(R.id.contentListView);
        contentListView.setVisibility(View.VISIBLE);
        adapter = new ListViewAdapter();
        contentListView.setAdapter(adapter);
        final String allData = getIntent().getStringExtra("allData");
        try {
            final JSONArray jsonArray = new JSONArray(allData);
            adapter.setData(jsonArray);
        } catch (JSONException e) {
            // If allData is not valid JSON, the adapter keeps no data and getCount returns 0, so
            // the list stays empty.
            e.printStackTrace();
        }
    }

    private class ListViewAdapter extends BaseAdapter {
        private JSONArray dataArray;

        private void setData(JSONArray dataArray) {
            this.dataArray = dataArray;
        }

        @Override
        public int getCount() {
            if (dataArray != null) {
                return dataArray.length();
            }
            return 0;
        }

        @Override
        public JSONObject getItem(int position) {
            if (dataArray != null) {
                return dataArray.optJSONObject(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no earlier row's
            // tag or check state carries over.
            RelativeLayout contentItemView = (RelativeLayout) LayoutInflater.from(
                    SelectFenlei_multiActivity.this).inflate(
                    R.layout.renzheng_select_fenlei_item, null);
            final TextView name = (TextView) contentItemView.findViewById(R.id.name);
            final JSONObject json = getItem(position);
            if (json != null) {
                final String categoryName = json.optString("value");
                // Types 1 and 3 show the "name" field; any other type shows "value".
                if (type == 1 || type == 3) {
                    name.setText(json.optString("name"));
                } else {
                    name.setText(categoryName);
                }
                final ImageView selectTypeImage = (ImageView) contentItemView
                        .findViewById(R.id.select_typeImageView);
                // The tag carries the row's JSON, so onClick can work out the id without knowing
                // the position.
                selectTypeImage.setTag(json);
                selectTypeImage.setOnClickListener(SelectFenlei_multiActivity.this);
                final Integer id = json.optInt("id");
                Integer typeId = id;
                if (type == 1) {
                    typeId = Integer.parseInt(json.optString("cata_type"));
                }
                if(selectedArray.contains(typeId)) {
                    selectTypeImage.setSelected(true);
                    selectTypeImage.setImageResource(R.drawable.umeng_update_btn_check_on_holo_light);
                } else {
                    selectTypeImage.setSelected(false);
                    selectTypeImage.setImageResource(R.drawable.umeng_update_btn_check_off_holo_light);
                }
            }
            return contentItemView;
        }
    }
}
