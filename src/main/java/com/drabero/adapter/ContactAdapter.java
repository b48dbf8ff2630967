/*
 * Backs a contact list with one row per contact showing name, phone and a selection mark. Tapping
 * a row flips that contact's isChosen flag in the list it was given and asks the list to redraw,
 * so the marks always show the current flags. setData and getFriends share one list reference, so
 * the flags the taps set are the ones callers later read.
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

import java.util.ArrayList;

/**
 * 手机通讯录联系人列表，点一行切换选中，选中的联系人由 getFriends() 里的 isChosen 读出。
 */
public class ContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 until setData is called.
	 */
	private ArrayList<Contact> contacts = new ArrayList<Contact>();

	public ContactAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Contact> contacts) {
		// Keeps the caller's list itself, not a copy, so row taps later change the caller's
		// Contact objects.
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	public ArrayList<Contact> getFriends() {
		return contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_contact, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.mark = (ImageView) convertView.findViewById(R.id.mark);
			// The holder is stored on the row so a recycled row can skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = getItem(position);
		holder.name.setText(contact.name);
		holder.phone.setText(contact.phone);
		// The image is set on every bind because a recycled row still shows the previous contact's
		// mark.
		holder.mark.setImageResource(contact.isChosen ? R.drawable.ic_mark_selected : R.drawable.ic_mark_not_selected);

		// A new listener replaces the old one on every bind, so the captured position always
		// matches the contact the row shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag, for example false to true; the redraw that follows rebinds the
				// row and shows ic_mark_selected.
				contacts.get(position).isChosen = !contacts.get(position).isChosen;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		ImageView mark;
	}

	public static class Contact {
		public String name;
		public String phone;
		public boolean isChosen;

		public Contact(String name, String phone) {
			this.name = name;
			this.phone = phone;
			this.isChosen = false;
		}
	}
}
