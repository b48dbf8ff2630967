/*
 * Binds a list of private-message JSON items into chat-style rows, placing the row and avatar on
 * the right when the sender's uid matches the logged-in user and on the left otherwise. A message
 * string that parses as a JSON object is shown as a card with an image and a name, and tapping the
 * card opens a detail screen by id. Anything else, including text that starts with a brace but
 * fails to parse, is shown as emoji-aware text with a formatted timestamp. Rows reuse a Holder
 * stored in the view tag, and setData swaps in the caller's list and refreshes.
 */
package com.drabero.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.utils.emoji.Emoji;
import com.drabero.view.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信列表的adapter
 */
public class LetterListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 until setData is called; setData replaces it with the
     * caller's own list rather than a copy.
     */
    private ArrayList<JSONObject> data = new ArrayList<JSONObject>();
    private Context context;

    public LetterListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated and looked up only for a new row; recycled rows carry their Holder in
        // the tag, so every branch below must set both the text and the card visibility to clear
        // state left by the previous item.
        if (convertView==null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_letters,null);
            holder.leftAvatar = (CircleImageView) convertView.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (CircleImageView) convertView.findViewById(R.id.rightAvatar);
            holder.contentParent = (LinearLayout) convertView.findViewById(R.id.contentParent);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.goodsContentParent = (LinearLayout) convertView.findViewById(R.id.goodsLinkLayout);
            holder.goodsContentLayout = (LinearLayout) convertView.findViewById(R.id.goodsContentLayout);
            holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goodsImageView);
            holder.goodsNameText = (TextView) convertView.findViewById(R.id.goodsNameText);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }

        final JSONObject jo = data.get(position);
        // Each item is expected to hold a user object; isme decides alignment, which avatar is
        // visible and which avatar receives the image.
        boolean isme = AppConfig.getUid().equals(jo.optJSONObject("user").optString("uid"));
        String messageStr = jo.optString("message");//私信内容
        // Only strings beginning with a brace are tried as JSON, so plain text never goes through
        // a parse attempt.
        if (messageStr.startsWith("{")){//有可能是商品或者作品的对象
            try {
                final JSONObject msgJo = new JSONObject(messageStr);
                // INVISIBLE rather than GONE keeps the text block's space in the layout while the
                // card is shown.
                holder.contentParent.setVisibility(View.INVISIBLE);
                holder.goodsContentParent.setVisibility(View.VISIBLE);
                ToolUtils.displayImageHolder(msgJo.optString("img"),holder.goodsImageView,context,null);
                holder.goodsNameText.setText(msgJo.optString("name"));
                holder.goodsContentParent.setGravity(isme?Gravity.RIGHT:Gravity.LEFT);
                // The listener captures msgJo, so a tap on the card opens the detail screen with
                // this message's id field.
                holder.goodsContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SwitchActivityUtils.startDetailActivity(context,msgJo.optString("id"));
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
                // 解析失败时按普通文字显示
                holder.goodsContentParent.setVisibility(View.INVISIBLE);
                holder.contentParent.setVisibility(View.VISIBLE);
                holder.contentText.setText(Emoji.getSpanned(messageStr, context));
                // dateline is read as seconds and multiplied by 1000 for the millisecond Date
                // constructor; an empty or non-numeric value makes Long.valueOf throw
                // NumberFormatException.
                String timeStr = DateFormat.format("yy-MM-dd HH:mm:ss", new Date(Long.valueOf(jo.optString("dateline")) * 1000)).toString();//时间
                holder.timeText.setText(timeStr);
                holder.contentParent.setGravity(isme?Gravity.RIGHT:Gravity.LEFT);
            }
        }else {
            holder.goodsContentParent.setVisibility(View.INVISIBLE);
            holder.contentParent.setVisibility(View.VISIBLE);
            holder.contentText.setText(Emoji.getSpanned(messageStr, context));
            String timeStr = DateFormat.format("yy-MM-dd HH:mm:ss", new Date(Long.valueOf(jo.optString("dateline")) * 1000)).toString();//时间
            holder.timeText.setText(timeStr);
            holder.contentParent.setGravity(isme?Gravity.RIGHT:Gravity.LEFT);
        }
        // Exactly one avatar is visible; GONE removes the other from the layout so the message
        // sits against the shown side.
        holder.leftAvatar.setVisibility(isme?View.GONE:View.VISIBLE);
        holder.rightAvatar.setVisibility(isme?View.VISIBLE:View.GONE);
        String headImg = ToolUtils.getAvatarUrl(jo.optJSONObject("user").optString("avatar"));
        if (isme){
            ToolUtils.log_e("mine headImg url = "+headImg);
        }else{
            ToolUtils.log_e("him  headImg url = "+headImg);
        }
        // An empty avatar URL falls back to the default head image on whichever side is visible,
        // which also replaces a picture left over from a recycled row.
        if (!ToolUtils.isEmpty(headImg)){
            ToolUtils.displayImageCacheMemory(headImg, isme? holder.rightAvatar : holder.leftAvatar, context);
        }else {
            if (isme)
                holder.rightAvatar.setImageResource(R.drawable.default_head);
            else
                holder.leftAvatar.setImageResource(R.drawable.default_head);
        }
        return convertView;
    }

    /**
     * Returning false for every position makes rows non-selectable in the list, so the only tap
     * target is the card's own click listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's view lookups; the text block and the card both exist in every row and are
     * switched only by visibility.
     */
    class Holder{
        CircleImageView leftAvatar;
        CircleImageView rightAvatar;
        LinearLayout contentParent;
        TextView contentText;
        TextView timeText;
        LinearLayout goodsContentParent;
        LinearLayout goodsContentLayout;
        ImageView goodsImageView;
        TextView goodsNameText;
    }
}
