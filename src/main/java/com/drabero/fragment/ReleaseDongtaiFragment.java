/*
 * Form for type 2 posts, with no rows and one text body under the message key. Its draft is stored
 * flat rather than nested.
 */
package com.drabero.fragment;

import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布动态（ReleaseActivity 类型 2）：文字、图片和视频链接。从话题进入时正文先填上 "#话题#"。
 */
public class ReleaseDongtaiFragment extends ReleaseFormFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String huati = getArguments().getString("huati");
		// The topic is filled in only when the body is empty, so a body that comes from a draft or
		// saved state is kept.
		if (!ToolUtils.isEmpty(huati) && ToolUtils.isEmpty(infoString("message"))) {
			putInfo("message", huati);
		}
	}

	@Override
	protected int topicType() {
		return 2;
	}

	@Override
	protected ArrayList<Row> rows() {
		return new ArrayList<Row>();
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
		// A post with images and no text passes. Video links alone do not count, and a body of
		// only spaces counts as empty.
		if (ToolUtils.isEmpty(infoString("message").trim()) && uploadList.isEmpty()) {
			AppConfig.showToast("请说点什么吧");
			return false;
		}
		return true;
	}

	@Override
	protected void putParams(HashMap<String, String> params) {
		params.put("message", infoString("message"));
	}
}
