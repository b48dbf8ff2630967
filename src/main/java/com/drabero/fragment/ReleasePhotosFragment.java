/*
 * Posts a status or album entry with the fixed topic type 7 and message as its content. It has one
 * category row, and the nested draft is turned off.
 */
package com.drabero.fragment;

import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布近况/相册（ReleaseActivity 类型 7）：文字、图片、视频链接和相册分类（SelectFenleiActivity 类型 7，
 * 即 getalbum&type=2）。
 */
public class ReleasePhotosFragment extends ReleaseFormFragment {

	@Override
	protected int topicType() {
		return 7;
	}

	@Override
	protected ArrayList<Row> rows() {
		ArrayList<Row> rows = new ArrayList<Row>();
		rows.add(new Row("分类", "class", ROW_CLASS, 7));
		return rows;
	}

	@Override
	protected String contentKey() {
		return "message";
	}

	@Override
	protected boolean nestedDraft() {
		return false;
	}

	@Override
	protected boolean checkInfo() {
		// Rejected only when the trimmed text is blank and no upload exists; either one alone is
		// enough.
		if (ToolUtils.isEmpty(infoString("message").trim()) && uploadList.isEmpty()) {
			AppConfig.showToast("请添加图片或文字");
			return false;
		}
		return true;
	}

	@Override
	protected void putParams(HashMap<String, String> params) {
		params.put("message", infoString("message"));
		JSONObject cls = info.optJSONObject("class");
		// The category is optional; without one, albumid and arttype are left out of the request.
		if (cls != null) {
			params.put("albumid", cls.optString("id"));
			params.put("arttype", cls.optString("name"));
		}
	}
}
