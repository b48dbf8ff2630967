/*
 * Binds chat messages to RecyclerView rows, each with a round avatar and a "name : message" line.
 * The list is the one passed in by the caller and is not copied here, so the caller's later
 * changes show once the adapter is notified.
 */
package com.drabero.app.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.live.bean.LiveChatInfo;
import com.drabero.app.live.util.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.LiveChatViewHolder> {
	private ArrayList<LiveChatInfo> mChatInfos;
	private Context mContext;

	public LiveChatAdapter(Context context, ArrayList<LiveChatInfo> chatInfos) {
		this.mChatInfos = chatInfos;
		this.mContext = context;
	}

	@Override
	public LiveChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.live_detail_chat_live, parent, false);
		return new LiveChatViewHolder(view);
	}

	@Override
	public void onBindViewHolder(LiveChatViewHolder viewHolder, int position) {
		// Reads the item for this position, loads its avatar with the error image as placeholder
		// and fallback, and builds the display name.
		LiveChatInfo liveParseInfo = mChatInfos.get(position);
		String avatar = liveParseInfo.getAvatar();
		Glide.with(mContext).load(avatar).placeholder(R.drawable.error).error(R.drawable.error).skipMemoryCache(false).dontAnimate().into(viewHolder.icon);
		String name = liveParseInfo.getName();
		String mName;
		// A null or empty name falls back to the guest text resource, so a row never shows an
		// empty name before the colon.
		if (TextUtils.isEmpty(name)) {
			mName = mContext.getResources().getString(R.string.pinglun_youke);
		} else {
			mName = name;
		}
		try {
			// Messages arrive URL-encoded, so "+" becomes a space and %XX sequences become UTF-8
			// characters before display.
			String myWord = URLDecoder.decode(liveParseInfo.getMyWord(), "UTF-8");
			viewHolder.name.setText(mName + " : " + myWord);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not expected
			// to run. If it did, the row would keep the text of its previous binding.
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return mChatInfos.size();
	}

	/**
	 * Caches the avatar and message views so binding does not look them up again.
	 */
	static class LiveChatViewHolder extends RecyclerView.ViewHolder {
		public RoundImageView icon;
		public TextView name;

		public LiveChatViewHolder(View itemView) {
			super(itemView);
			icon = (RoundImageView) itemView.findViewById(R.id.live_chat_icon);
			name = (TextView) itemView.findViewById(R.id.live_chat_msg);
		}
	}
}
