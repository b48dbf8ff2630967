/*
 * Lists third-party platform friends with a tick mark that the user toggles by tapping a row. Each
 * friend object carries its own isChosen flag, so the selection lives in the data list, not in the
 * views; callers read the choices back through getFriends. Rows are recycled through a ViewHolder
 * kept in the view's tag. addData appends to the list and setData swaps it out; both redraw.
 */
package com.drabero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

public class PlatformFriendAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by getView, the click listeners and getFriends; setData may replace it with the
     * caller's own list.
     */
    private ArrayList<PlatformFriend> friends = new ArrayList<PlatformFriend>();

    public PlatformFriendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends after existing friends, e.g. 3 loaded plus 2 new gives 5 rows.
     */
    public void addData(ArrayList<PlatformFriend> friendsData) {
        friends.addAll(friendsData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.friends.size();
    }

    /**
     * Returns the live list, so isChosen changes made by taps are visible to the caller without
     * copying.
     */
    public ArrayList<PlatformFriend> getFriends() {
        return friends;
    }

    @Override
    public PlatformFriend getItem(int position) {
        return this.friends.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_platform_friend, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlatformFriend friend = getItem(position);
        viewHolder.name.setText(friend.name);
        viewHolder.mark.setImageResource(friend.isChosen ? R.drawable.ic_mark_selected : R.drawable.ic_mark_not_selected);
        ToolUtils.displayImageCacheMemory(friend.profileUrl, viewHolder.avatar, context);

        // The listener is re-set on every bind so a recycled row toggles the friend at its current
        // position; notifyDataSetChanged then redraws the mark from the flipped flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friends.get(position).isChosen = !friends.get(position).isChosen;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Adopts the given list itself, so later addData calls also add to the caller's list.
     */
    public void setData(ArrayList<PlatformFriend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView name;
        ImageView avatar;
        ImageView mark;
    }

    public static class PlatformFriend {
        public Long id;
        public String openId;
        public String name;
        public String profileUrl;
        public boolean isChosen;

        /**
         * Any id object is parsed through its string form, e.g. Integer 42 becomes 42L; a
         * non-numeric string makes Long.valueOf throw NumberFormatException. openId stays null
         * here.
         */
        public PlatformFriend(Object id, String name, String profileUrl) {
            this.id = Long.valueOf(id.toString());
            this.name = name;
            this.profileUrl = profileUrl;
            this.isChosen = false;
        }

        /**
         * Identifies the friend by openId only; id stays null.
         */
        public PlatformFriend(String openId, String name, String profileUrl) {
            this.openId = openId;
            this.name = name;
            this.profileUrl = profileUrl;
            this.isChosen = false;
        }
    }
}
