/*
 * Edits one résumé-style entry whose numeric type is one of six codes. That type decides which
 * form rows appear, which field checkInfo requires and which request parameters putParams sends.
 * onCreate loads the type from info and writes it back, so the type key is stored even when it was
 * missing. The type row opens a list dialog; picking an item rewrites the type, retitles the
 * activity and rebuilds the rows.
 */
package com.drabero.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drabero.app.activity.ReleaseActivity;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 简介条目（ReleaseActivity 类型 13）：艺术年表 13、展览经历 8、荣誉奖项 14、收藏拍卖 15、公益捐赠 16、
 * 出版刊登 18，条目类型取自 "message" 里的 "type"（ActionUtils、MyDraft 传入），新建时默认 13，可在"类型"行改。
 */
public class ReleaseJianjieFragment extends ReleaseFormFragment {
	/**
	 * Row kind used only here; rowValue and onRowClick handle it before falling back to the
	 * superclass.
	 */
	private static final int ROW_TYPE = 100;
	/**
	 * TYPES and TYPE_NAMES are parallel arrays: a dialog position indexes both, so their order and
	 * length must match.
	 */
	private static final int[] TYPES = { 13, 8, 14, 15, 16, 18 };
	private static final String[] TYPE_NAMES = { "艺术年表", "展览经历", "荣誉奖项", "收藏拍卖", "公益捐赠", "出版刊登" };

	private int type = 13;
	private Dialog typeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 13 when info has no type; putInfo stores it so later reads of "type" see the
		// same value.
		type = info.optInt("type", 13);
		putInfo("type", type);
	}

	/**
	 * Linear lookup by code; a code outside TYPES, such as 7, yields an empty label.
	 */
	private String typeName() {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type) {
				return TYPE_NAMES[i];
			}
		}
		return "";
	}

	@Override
	protected int topicType() {
		return type;
	}

	@Override
	protected ArrayList<Row> rows() {
		ArrayList<Row> rows = new ArrayList<Row>();
		// 只有新建的条目能换类型
		if (!isEdit && draftId == -1) {
			rows.add(new Row("类型", "type", ROW_TYPE));
		}
		rows.add(new Row("时间", "date", ROW_DATE));
		// Type 13 matches no branch and shows only the date row; checkInfo then requires the
		// message text instead.
		if (type == 8) {
			rows.add(new Row("展览名称", "mingcheng", ROW_TEXT));
			rows.add(new Row("城市", "chengshi", ROW_TEXT));
			rows.add(new Row("地点", "didian", ROW_TEXT));
			rows.add(new Row("策展人", "cezhanren", ROW_TEXT));
		} else if (type == 14) {
			rows.add(new Row("活动名称", "huodong", ROW_TEXT));
			rows.add(new Row("奖项", "jiangxiang", ROW_TEXT));
		} else if (type == 15 || type == 16) {
			rows.add(new Row("机构", "jigou", ROW_TEXT));
		} else if (type == 18) {
			rows.add(new Row("著作名称", "mingcheng", ROW_TEXT));
		}
		return rows;
	}

	@Override
	protected String rowValue(Row row) {
		if (row.kind == ROW_TYPE) {
			return typeName();
		}
		return super.rowValue(row);
	}

	@Override
	protected void onRowClick(Row row, int index) {
		if (row.kind != ROW_TYPE) {
			super.onRowClick(row, index);
			return;
		}
		ArrayList<DialogListAdapter.ListDialogData> list = new ArrayList<DialogListAdapter.ListDialogData>();
		for (String name : TYPE_NAMES) {
			list.add(new DialogListAdapter.ListDialogData(name));
		}
		// Kept in a field so the item listener can dismiss the dialog it belongs to.
		typeDialog = DialogUtils.createListDialog(getActivity(), "", new DialogListAdapter(getActivity(), list),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The list was built from TYPE_NAMES in order, so position maps straight
						// into TYPES; for example, the third item gives 14.
						type = TYPES[position];
						putInfo("type", type);
						((ReleaseActivity) getActivity()).resetTitle(TYPE_NAMES[position]);
						// Runs after putInfo so rows() rebuilds with the new type.
						refreshRows();
						typeDialog.dismiss();
					}
				});
		typeDialog.show();
	}

	@Override
	protected String contentKey() {
		return "message";
	}

	@Override
	protected boolean checkInfo() {
		if (ToolUtils.isEmpty(infoString("date"))) {
			AppConfig.showToast("请选择时间");
			return false;
		}
		// Required field by type: 8 or 18 need mingcheng, 14 needs jiangxiang, 15 or 16 need
		// jigou, and any other type (13) needs message. The date is checked untrimmed, while this
		// field is trimmed.
		String required = type == 8 || type == 18 ? "mingcheng" : type == 14 ? "jiangxiang"
				: type == 15 || type == 16 ? "jigou" : "message";
		if (ToolUtils.isEmpty(infoString(required).trim())) {
			AppConfig.showToast("请填写完整");
			return false;
		}
		return true;
	}

	@Override
	protected void putParams(HashMap<String, String> params) {
		params.put("message", infoString("message"));
		// Type 8 sends the date as starttime and returns early; every other type sends it as age.
		if (type == 8) {
			params.put("starttime", infoString("date"));
			params.put("topictitle", infoString("mingcheng"));
			params.put("city", infoString("chengshi"));
			params.put("address", infoString("didian"));
			params.put("planner", infoString("cezhanren"));
			return;
		}
		params.put("age", infoString("date"));
		if (type == 14) {
			params.put("topictitle", infoString("huodong"));
			params.put("award", infoString("jiangxiang"));
		} else if (type == 15 || type == 16) {
			params.put("source", infoString("jigou"));
		} else if (type == 18) {
			params.put("topictitle", infoString("mingcheng"));
		}
	}
}
