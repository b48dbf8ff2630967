/*
 * Shows the comments of one topic, identified by the "recentid" extra, and lets the user post a
 * comment or reply to one. getCommentList fetches up to 10 comments relative to a "dateline"
 * cursor and either replaces or appends the adapter data. loadFirst runs it at start and after a
 * successful post, and loadMore runs it on pull-to-refresh. sendComment posts through
 * topiccomment, and showCommentInputLayout prepares a reply by storing the target's cid and
 * prefilling the input. isDestroy is cleared in onStart and set in onDestroy, and it keeps late
 * responses away from the adapter.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.adapter.RecentDetailListAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ListView listView;
	private RecentDetailListAdapter adapter;
	private Button sendBtn;
	private EditText commentEdit;
	private ProgressBar loading;
	/**
	 * replyId is the cid of the comment being answered, or null for a top-level comment.
	 */
	private String recentId, replyId;
	private boolean isDestroy;
	private PullToRefreshLayout refreshLayout;
	private String eid;
	
	private final int ONE_PAGE_NUMBER = 10;

	
	private void initNavigationBar(){
		TextView navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("评论");
		final TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	
	/**
	 * seq 1 replaces the adapter contents and any other value appends; an empty reply leaves the
	 * list as it is. Without a recentId nothing is requested and only the progress bar is hidden.
	 */
	private void getCommentList(final int seq, String timenums){
		if (this.recentId == null) {
			loading.setVisibility(View.INVISIBLE);
			return;
		}
		String jsonurl = "topiccommentlist&id=" + recentId + "&timenum=" + timenums + "&seq=" + seq + "&num=" + ONE_PAGE_NUMBER;
		OKHttpUtils.get(jsonurl, this, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object object) {
				loading.setVisibility(View.INVISIBLE);
				if (isDestroy) {
					return;
				}
				ToolUtils.log_e("topicc,mmentlist = " + object.toString());
				if (object instanceof JSONArray) {
					JSONArray response = (JSONArray) object;
					ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
					int count = response.length();
					for (int i = 0; i < count; i++) {
						dataList.add(response.optJSONObject(i));
					}
					if (dataList.size() > 0) {
						if (seq == 1) {
							adapter.setData(dataList);
						} else {
							adapter.addData(dataList);
						}
					}
				}
				// Called on both the success and failure paths so the pull-to-refresh header is
				// released; it is skipped only when the activity is destroyed.
				refreshLayout.stopRefresh();
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				refreshLayout.stopRefresh();
			}
		});
	}
	
	private void loadFirst(boolean isShowProgressBar){
		if (isShowProgressBar) {
			loading.setVisibility(View.VISIBLE);// 数据加载中
		}
		// The cursor is in whole seconds, since System.currentTimeMillis() / 1000 turns 12,345 ms
		// into "12".
		String timeNums = String.valueOf(System.currentTimeMillis() / 1000);
		int seq = 0;
		// With comments already shown, the cursor becomes the last item's dateline and seq 1 makes
		// the result replace the list. On an empty list, seq 0 appends to nothing, which gives the
		// same first fill.
		if(adapter.getCount() > 0){
			timeNums = adapter.getItem(adapter.getCount() - 1).optString("dateline");
			seq = 1;
		}
		getCommentList(seq, timeNums);
	}
	
	/**
	 * Pull-to-refresh uses the first item's dateline as the cursor and seq 0, so the results are
	 * appended after the current ones.
	 */
	private void loadMore(){
        String timeNums = String.valueOf(System.currentTimeMillis() / 1000);
        if (adapter.getItem(0) != null) {
        	timeNums = adapter.getItem(0).optString("dateline");
		}
    	getCommentList(0, timeNums);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recentId = getIntent().getStringExtra("recentid");
		setContentView(R.layout.activity_commentlist);
		initNavigationBar();
		loading = (ProgressBar) findViewById(R.id.loading);
		commentEdit = (EditText) findViewById(R.id.comment_Edit);
		sendBtn = (Button) findViewById(R.id.button_submit);
		sendBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.comment_listView);
		adapter = new RecentDetailListAdapter(this, recentId);
		listView.setAdapter(adapter);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				loadMore();
			}
		});
		loadFirst(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Cleared here because onDestroy sets it; HTTP callbacks check it before touching the
		// adapter.
		isDestroy = false;
	}

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}
	
	/**
	 * onClick disables sendBtn before calling here, so every early return enables it again. Text
	 * ending in ":" is rejected, which covers an untouched reply prefix from
	 * showCommentInputLayout with nothing typed after it.
	 */
	private void sendComment(){
    	if (AppConfig.isNotLogin()) {// 未登录
        	SwitchActivityUtils.startLoginActivity(this);
        	sendBtn.setEnabled(true);
        	return;
		}
		String content = commentEdit.getText().toString();
		if (TextUtils.isEmpty(content) || content.endsWith(":")) {
			AppConfig.showToast("请输入内容");
			sendBtn.setEnabled(true);
			return;
		}
		loading.setVisibility(View.VISIBLE);// 数据加载中
		sendBtn.setEnabled(false);
		String myID = AppConfig.getUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", recentId);
		params.put("type", String.valueOf(2));
		params.put("uid", myID);
		params.put("message", content);
		if (replyId != null) {
			params.put("replyid", replyId);
		}
		OKHttpUtils.post("topiccomment", params, this, new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object object) {
				loading.setVisibility(View.GONE);
				ToolUtils.log_e("topiccomment = " + object.toString());
				JSONObject json = (JSONObject) object;
				// A non-empty "cid" in the response marks success. The list is then reloaded
				// without the progress bar, the input is cleared and replyId is dropped so the
				// next post is top-level. Otherwise the server's "msg" is shown.
				if (!ToolUtils.isEmpty(json.optString("cid"))) {
					AppConfig.showToast("评论成功");
					loadFirst(false);
					commentEdit.setText("");
					sendBtn.setEnabled(true);
					if (replyId != null) {
						replyId = null;
					}
					
				}else {
					AppConfig.showToast(json.optString("msg"));
					sendBtn.setEnabled(true);
				}
			}
			
			@Override
			public void onFailure() {
				sendBtn.setEnabled(true);
				loading.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.button_submit:
			sendBtn.setEnabled(false);
			sendComment();
			break;
		default:
			break;
		}
	}

	@Override
	public void showCommentInputLayout(JSONObject info) {
		if (AppConfig.isNotLogin()) {// 未登录
        	SwitchActivityUtils.startLoginActivity(this);
		} else {
			if (info != null) {
				replyId = info.optString("cid");
				JSONObject from = info.optJSONObject("user");
				if (from != null) {
					String name = "回复@" + from.optString("username") + ":";
					commentEdit.setText(name);
					commentEdit.setSelection(name.length());
				}
			}
		}
	}
}
