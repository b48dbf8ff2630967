/*
 * Posts a news link with the fixed topic type 17. The link is kept in info under "link", is sent
 * as the message parameter and is saved to drafts as a one-item JSON array. Video entry is turned
 * off, and a link passed in the arguments can prefill the form.
 */
package com.drabero.fragment;

import android.os.Bundle;

import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布媒体报道/新闻（ReleaseActivity 类型 17）：标题、来源、时间、新闻网页链接和图片。链接作为帖子的
 * message 发出（ActionUtils 编辑时从 message 取回），草稿里存在 videoLink 列的数组中。
 */
public class ReleaseXinWenFragment extends ReleaseFormFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null here. The argument link only fills an empty info link, so
		// a value already in info wins.
		String link = getArguments().getString("link");
		if (!ToolUtils.isEmpty(link) && ToolUtils.isEmpty(infoString("link"))) {
			putInfo("link", link);
		}
	}

	@Override
	protected int topicType() {
		return 17;
	}

	@Override
	protected ArrayList<Row> rows() {
		ArrayList<Row> rows = new ArrayList<Row>();
		rows.add(new Row("标题", "biaoti", ROW_TEXT));
		rows.add(new Row("来源", "laiyuan", ROW_TEXT));
		rows.add(new Row("时间", "date", ROW_DATE));
		rows.add(new Row("新闻链接", "link", ROW_LINK));
		return rows;
	}

	@Override
	protected String contentKey() {
		return null;
	}

	@Override
	protected boolean hasVideos() {
		return false;
	}

	@Override
	protected String draftVideoLinks() {
		// Gives a JSON array of zero or one item: [] when the link is blank, otherwise one element
		// holding the link.
		JSONArray links = new JSONArray();
		if (!ToolUtils.isEmpty(infoString("link"))) {
			links.put(infoString("link"));
		}
		return links.toString();
	}

	@Override
	protected boolean checkInfo() {
		if (ToolUtils.isEmpty(infoString("biaoti"))) {
			AppConfig.showToast("请输入标题");
			return false;
		}
		// The link is required because putParams sends it as the post's message.
		if (ToolUtils.isEmpty(infoString("link"))) {
			AppConfig.showToast("请输入以新闻网页链接");
			return false;
		}
		return true;
	}

	@Override
	protected void putParams(HashMap<String, String> params) {
		params.put("topictitle", infoString("biaoti"));
		params.put("source", infoString("laiyuan"));
		params.put("age", infoString("date"));
		// The link stands in for the text body, since this form has no content key.
		params.put("message", infoString("link"));
	}
}
