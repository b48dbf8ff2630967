/*
 * Declares the contract shared by JSON-list adapters: full replacement, page-based and single-item
 * additions, in-place edits and deletes, a selected index, a more-menu handler and access to the
 * backing list. getItem returns null unless a subclass overrides it.
 */
package com.drabero.adapter;

import android.widget.BaseAdapter;

import com.drabero.myInterface.MoreMenuOnclickHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class MyBaseAdapter extends BaseAdapter {

	public abstract void setData(ArrayList<JSONObject> listdata);

	public abstract void addData(ArrayList<JSONObject> listdata, int page);

	public abstract void addData(JSONObject jo);
	
	public abstract void modifyData(JSONObject jo);
	
	public abstract void deleteData(JSONObject jo);
	
	public abstract int getSelectedRecentIndex();
	
	public abstract void setMoreMenuOnclickListener(MoreMenuOnclickHandler moreMenuOnclickListener);
	
	public abstract ArrayList<JSONObject> getData();

	@Override
	public JSONObject getItem(int position) {
		return null;
	}

}
