/*
 * Lists the phone contacts that have numbers so the user can tick them. The adapter is filled once
 * the contacts permission is available, either right away or after the permission callback.
 * getFriends then returns the ticked entries.
 */
package com.drabero.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabero.adapter.ContactAdapter;
import com.drabero.adapter.ContactAdapter.Contact;
import com.drabero.app.R;
import com.drabero.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 手机通讯录好友：列出有电话号码的联系人供勾选，短信邀请发给选中的人。
 */
public class ShortMessageFriendFragment extends Fragment {

	/**
	 * Matched in onRequestPermissionsResult to recognise this fragment's request.
	 */
	private static final int REQUEST_READ_CONTACTS = 301;

	private ContactAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_short_message, container, false);
		ListView listView = (ListView) rootView.findViewById(R.id.contact_list);
		adapter = new ContactAdapter(getActivity());
		listView.setAdapter(adapter);

		// Below API 23 the permission comes with installation, so contacts load at once.
		if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			// The fragment's own requestPermissions sends the result to this fragment's
			// onRequestPermissionsResult.
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_READ_CONTACTS);
		}
		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_READ_CONTACTS) {
			// An empty result, as from an interrupted request, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadContacts();
			} else {
				AppConfig.showToast("没有读取通讯录的权限");
			}
		}
	}

	/**
	 * 按姓名排序读出联系人的号码，号码去掉空格和横线，同一号码只列一次。
	 */
	private void loadContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		HashSet<String> phones = new HashSet<String>();
		// The projection order puts the name in column 0 and the number in column 1.
		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				if (phone == null) {
					continue;
				}
				// Strips whitespace and dashes, so "010-1234 567" becomes "0101234567".
				phone = phone.replaceAll("[\\s-]", "");
				// HashSet.add returns false for a repeat, so a number shared by several contacts
				// keeps only the first in name order.
				if (phone.length() > 0 && phones.add(phone)) {
					// A contact with no name shows its number in its place.
					contacts.add(new Contact(name == null ? phone : name, phone));
				}
			}
			cursor.close();
		}
		// Runs even when the query returned no cursor, leaving an empty list.
		adapter.setData(contacts);
	}

	/**
	 * 选中的联系人；视图还没建好时为 null
	 */
	public ArrayList<Contact> getFriends() {
		// The adapter is created in onCreateView, so before that this returns null rather than an
		// empty list.
		if (adapter == null) {
			return null;
		}
		ArrayList<Contact> items = new ArrayList<Contact>();
		for (Contact contact : adapter.getFriends()) {
			// Only the entries whose isChosen is set are returned.
			if (contact.isChosen) {
				items.add(contact);
			}
		}
		return items;
	}
}
