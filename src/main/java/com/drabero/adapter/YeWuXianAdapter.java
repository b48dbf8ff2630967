/*
 * Builds list rows from a JSONArray of plain objects. An object that has a `tag` key becomes a
 * separator row that cannot be tapped; any other object shows its `text` and the image resource in
 * `imgId`. The row at position 0 also shows the user's avatar. `setData` must be called before the
 * list first asks for its count, because `dataArray` starts out null.
 */
package com.drabero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class YeWuXianAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater _inflater;

    /**
     * Every content row is 54dp high, converted to pixels for the screen's density.
     */
    private int _itemHeight;

    private JSONArray dataArray;

    public YeWuXianAdapter(Context context) {
        super();
        this.context = context;
        _inflater = LayoutInflater.from(context);
        _itemHeight = DensityUtils.dp2px(context, 54);
    }

    @Override
    public int getCount() {
        return dataArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return dataArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so a row never
        // keeps state left over from another position.
        JSONObject data = getItem(position);
        if (data.has("tag")) {
            View view = _inflater.inflate(R.layout.group_list_item_tag, null);
            return view;
        }
        View view = _inflater.inflate(R.layout.fragment_mine_list_item, null);

        ImageView ivPicSign = (ImageView) view.findViewById(R.id.picSign);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);

        tvTitle.setText(data.optString("text"));
        // `imgId` must hold a drawable resource id, because the value is passed straight to
        // `setImageResource`.
        ivPicSign.setImageResource(data.optInt("imgId"));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _itemHeight));
        // The avatar view stays in its layout's default state on every other row, which works
        // because each row is freshly inflated.
        if (position == 0) {
            // 第一项额外显示用户头像
            ImageView headerImg = (ImageView) view.findViewById(R.id.headerImg);
            headerImg.setVisibility(View.VISIBLE);
            ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(AppConfig.getUserAvatarUrl()), headerImg, context);
        }
        // A true `hideLine` sets the fengexian_line view to INVISIBLE, so it keeps its space;
        // otherwise it is shown.
        if (data.optBoolean("hideLine")) {
            view.findViewById(R.id.fengexian_line).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.fengexian_line).setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setData(JSONArray array) {
        dataArray = array;
    }

    @Override
    public boolean isEnabled(int position) {
        JSONObject data = getItem(position);
        // Separator rows with a `tag` key return false here, so they do not take clicks or
        // selection; other rows fall back to BaseAdapter's default.
        if (data.has("tag")) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

}
