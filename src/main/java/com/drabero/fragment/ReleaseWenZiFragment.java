/*
 * Posts a written piece with the fixed topic type 9 and its body under the key "wenzi". The
 * category, title, author and date come from form rows and map to topictitle, people, age and
 * message. A title and a body are required.
 */
package com.drabero.fragment;

import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布评论文字（ReleaseActivity 类型 9）：分类（SelectFenleiActivity 类型 9，即 getalbum&type=3）、标题、
 * 作者、时间和正文，可带图片和视频链接。
 */
public class ReleaseWenZiFragment extends ReleaseFormFragment {

	@Override
	protected int topicType() {
		return 9;
	}

	@Override
	protected ArrayList<Row> rows() {
		ArrayList<Row> rows = new ArrayList<Row>();
		rows.add(new Row("分类", "class", ROW_CLASS, 9));
		rows.add(new Row("标题", "biaoti", ROW_TEXT));
		rows.add(new Row("作者", "zuozhe", ROW_TEXT));
		rows.add(new Row("时间", "date", ROW_DATE));
		return rows;
	}

	@Override
	protected String contentKey() {
		return "wenzi";
	}

	@Override
	protected boolean checkInfo() {
		// The title is checked without trimming, so a title of only spaces passes; the body below
		// is trimmed.
		if (ToolUtils.isEmpty(infoString("biaoti"))) {
			AppConfig.showToast("请输入标题");
			return false;
		}
		if (ToolUtils.isEmpty(infoString("wenzi").trim())) {
			AppConfig.showToast("请输入文字内容");
			return false;
		}
		return true;
	}

	@Override
	protected void putParams(HashMap<String, String> params) {
		// The form keys are renamed to the server's parameter names; the body goes out as message.
		params.put("topictitle", infoString("biaoti"));
		params.put("people", infoString("zuozhe"));
		params.put("age", infoString("date"));
		params.put("message", infoString("wenzi"));
		// The category is optional; when none is picked, albumid and arttype are not sent.
		JSONObject cls = info.optJSONObject("class");
		if (cls != null) {
			params.put("albumid", cls.optString("id"));
			params.put("arttype", cls.optString("name"));
		}
	}
}
