/*
 * Builds the fixed rows of a settings list and binds them to list rows. The constructor fills
 * `_data` through `setData`, and `getView` then draws each `SettingListItemData` into a recycled
 * row. Group rows are headers with a gray title and no id. Normal rows carry an id: 3 drives the
 * switch handler, and 4 is the row that `resetCacheSize` looks up again to refresh its title. Row
 * order in `_data` is the order shown on screen.
 */
package com.drabero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DataCleanManager;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.view.SwitchView;

import java.text.MessageFormat;
import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater _inflater;

    /**
     * Holds every row in display order, so a list position is a direct index into it; it is filled
     * once by `setData` from the constructor.
     */
    private ArrayList<SettingListItemData> _data;

    /**
     * Both row heights are set to 54dp in the constructor, so for now group and normal rows differ
     * only in title color.
     */
    private int _itemNormalHeight;

    private int _itemGroupHeight;

    private int _groupTitleColor;

    private int _normalTitleColor;

    class ViewHolder {

        TextView title;

        TextView subTitle;

        TextView extra;

        SwitchView switchView;
    }

    public SettingAdapter(Context context) {
        this.context = context;
         _inflater = LayoutInflater.from(context);
        _data = new ArrayList<>();

        // dp2px turns the 54dp design size into device pixels, so rows keep the same physical
        // height on screens of any density.
        _itemNormalHeight = DensityUtils.dp2px(context, 54);
        _itemGroupHeight = DensityUtils.dp2px(context, 54);
        _groupTitleColor = context.getResources().getColor(R.color.text_gray);
        _normalTitleColor = context.getResources().getColor(R.color.mine_text);
        // This must run after `context` is assigned, because every row title is read from the
        // context's string resources.
        setData();
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public SettingListItemData getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are cached in a ViewHolder on the tag; a recycled row reuses that holder and
        // skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // No parent is passed to the inflater, so the layout's own root params are dropped;
            // the row's size comes from the AbsListView params set at the end of this method.
            convertView = _inflater.inflate(R.layout.setting_list_item, null);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.subTitle = (TextView)convertView.findViewById(R.id.subtitle);
            holder.extra = (TextView)convertView.findViewById(R.id.extra);
            holder.switchView = (SwitchView) convertView.findViewById(R.id.switch_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SettingListItemData itemData = getItem(position);
        holder.title.setText(itemData.title);
        holder.subTitle.setText(itemData.subTitle);
        // Empty or null subtitles and extras are hidden with GONE rather than INVISIBLE, so they
        // take no space and the title can fill the row.
        holder.subTitle.setVisibility(TextUtils.isEmpty(itemData.subTitle) ? View.GONE : View.VISIBLE);
        holder.extra.setText(itemData.extra);
        holder.extra.setVisibility(TextUtils.isEmpty(itemData.extra) ? View.GONE : View.VISIBLE);
        holder.switchView.setSwitch(itemData.extraSwitch);
        holder.switchView.setVisibility(itemData.hasExtraSwitch ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on each bind, so a recycled switch always reports to
        // the item now shown at this position.
        holder.switchView.setOnSwitchListener(new SwitchView.OnSwithChangedListener() {
            
            @Override
            public void onSwitchChanged(boolean on) {
                // Only id 3, the sync row, reacts to the switch, passing the new state to
                // `AppConfig.setLikeShareSetting`; other ids do nothing.
                switch (itemData.id) {
                case 3:
                    AppConfig.setLikeShareSetting(on);
                    break;
                }
            }
        });
        int height;
        if (itemData.isGroup) {
            height = _itemGroupHeight;
            holder.title.setTextColor(_groupTitleColor);
        } else {
            height = _itemNormalHeight;
            holder.title.setTextColor(_normalTitleColor);
        }
        // The params must be AbsListView.LayoutParams because the row goes straight into a list
        // view; they fix the full width and the height picked above.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }
    
    /**
     * 重新计算缓存大小并刷新显示
     */
    public void resetCacheSize() {
        // The search runs from the end and stops at the first row with id 4, so only one cache row
        // is updated.
        for (int i = _data.size() - 1; i >= 0; i--) {
            SettingListItemData itemData = getItem(i);
            if (itemData.id == 4) {
                // The title is reset to the plain text first, so if reading the cache size throws,
                // the row shows no size rather than a stale one.
                itemData.title = context.getString(R.string.clear_cache);
                try {
                    String cacheSize = DataCleanManager.getTotalCacheSize(context);
                    itemData.title = context.getString(R.string.clear_cache) + "(" + cacheSize + ")";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
        // Redraws the list so the new cache title appears.
        this.notifyDataSetChanged();
    }
    
    /**
     * Appends rows to `_data` without clearing it, so each call adds a whole new set; it runs once
     * from the constructor. Group rows keep the default id 0, which no handler uses.
     */
    public void setData() {
        SettingListItemData settingGroup1 = new SettingListItemData();
        settingGroup1.isGroup = true;
        settingGroup1.title = context.getString(R.string.account_setting);
        _data.add(settingGroup1);

        SettingListItemData notifySetting = new SettingListItemData();
        notifySetting.isGroup = false;
        notifySetting.title = context.getString(R.string.notification_setting);
        notifySetting.id = 1;
        _data.add(notifySetting);

        SettingListItemData messageSetting = new SettingListItemData();
        messageSetting.isGroup = false;
        messageSetting.title = context.getString(R.string.private_message_setting);
        // The stored private message setting is used as an index into the private_message_content
        // array, so it must be a valid index into that array or the lookup throws.
        messageSetting.subTitle = context.getResources().getStringArray(R.array.private_message_content)[AppConfig.getPrivateMessageSetting()];
        messageSetting.id = 2;
        _data.add(messageSetting);

        SettingListItemData functionGroup = new SettingListItemData();
        functionGroup.isGroup = true;
        functionGroup.title = context.getString(R.string.function_setting);
        _data.add(functionGroup);

        SettingListItemData syncSetting = new SettingListItemData();
        syncSetting.isGroup = false;
        syncSetting.title = context.getString(R.string.sync_setting);
        syncSetting.hasExtraSwitch = true;
        syncSetting.extraSwitch = AppConfig.getLikeShareSetting();
        syncSetting.id = 3;
        _data.add(syncSetting);

        SettingListItemData clearCache = new SettingListItemData();
        clearCache.isGroup = false;
        clearCache.title = context.getString(R.string.clear_cache);
        try {
            String cacheSize = DataCleanManager.getTotalCacheSize(context);
            // The size string is put in parentheses after the title; for example, if
            // getTotalCacheSize returns "2.5MB", the row reads the clear_cache text followed by
            // "(2.5MB)".
            clearCache.title = context.getString(R.string.clear_cache) + "(" + cacheSize + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearCache.id = 4;
        _data.add(clearCache);


        SettingListItemData otherGroup = new SettingListItemData();
        otherGroup.isGroup = true;
        otherGroup.title = context.getString(R.string.other_setting);
        _data.add(otherGroup);

        SettingListItemData aboutUs = new SettingListItemData();
        aboutUs.isGroup = false;
        aboutUs.title = context.getString(R.string.setting_about);
        aboutUs.id = 8;
        _data.add(aboutUs);
        
        SettingListItemData feedback = new SettingListItemData();
        feedback.isGroup = false;
        feedback.title = context.getString(R.string.feed_back);
        feedback.id = 5;
        _data.add(feedback);

        SettingListItemData rank = new SettingListItemData();
        rank.isGroup = false;
        rank.title = context.getString(R.string.rank);
        rank.id = 6;
        _data.add(rank);


        SettingListItemData version = new SettingListItemData();
        version.isGroup = false;
        // MessageFormat puts the app's version name in place of the `{0}` placeholder in the
        // version string.
        version.title = MessageFormat.format(context.getString(R.string.version), PlatformUtils.getVersionName(context));
        version.id = 7;
        _data.add(version);
        
        this.notifyDataSetChanged();
    }

    /**
     * One row's data: a group row is drawn as a gray header, `hasExtraSwitch` shows the switch,
     * `extraSwitch` is its state, and `id` chooses what the row does.
     */
    public class SettingListItemData {
        public String title;
        public String subTitle;
        public String extra;
        public boolean isGroup;
        public boolean hasExtraSwitch;
        public boolean extraSwitch;
        public int id;
    }
}
