/*
 * Lists drafts kept in the local DraftDBHelper store and lets the user reopen or delete them.
 * getDraftList reads all drafts on a new thread each time the screen resumes, stores them in
 * draftInfoList and posts message 1 to handler, whose handleMessage hands the list to the adapter
 * on the main thread. Tapping a draft parses its saved JSON and, based on its type, opens
 * ReleaseActivity with a release type, page title and message text, plus the draft's id and media
 * paths. A long press asks for confirmation, deletes that draft and reloads the list the same way.
 */
package com.drabero.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.adapter.DraftAdapter;
import com.drabero.app.R;
import com.drabero.db.DraftDBHelper;
import com.drabero.db.DraftDBHelper.DraftInfo;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDraft extends BaseActivity implements View.OnClickListener {

	private DraftAdapter adapter;
	private Dialog dialogInterface;
	ArrayList<DraftInfo> draftInfoList;

	/**
	 * Created on the main thread without a looper argument, so messages sent from the loader
	 * thread are handled there, where the adapter may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				adapter.setData(draftInfoList);
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * A SQLiteException is swallowed, so no message is sent and the list keeps what it showed
	 * before.
	 */
	private void getDraftList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Written on the worker thread and read in handleMessage; the message is sent
					// only after this assignment.
					draftInfoList = DraftDBHelper.getInstance(MyDraft.this).get();

					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (SQLiteException e) {
				}

			}
		}).start();

	}

	private void initNavigationBar() {
		// 设置页面标题
		TextView navTile = (TextView) findViewById(R.id.navTitle);
		navTile.setText(getResources().getString(R.string.my_draft));

		TextView leftAction = (TextView) findViewById(R.id.leftText);
		leftAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftAction.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {// 回调方法
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_draft);

		initNavigationBar();

		ListView listView = (ListView) findViewById(R.id.draft_list);

		adapter = new DraftAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DraftInfo info = (DraftInfo) parent.getItemAtPosition(position);
				Intent intent = null;
				JSONObject json;

				try {
					json = new JSONObject(info.messages);

					ToolUtils.log_e("draft = " + info.messages);

					// A draft with no type counts as type 1, which, like type 5 and unknown types,
					// leaves intent null.
					int type = json.optInt("type", 1);
					// Types 2, 3, 4 and 7 pass the whole stored JSON as message, while types 6, 9,
					// 17 and the record group below pass only the nested message object.
					switch (type) {
					case 1:

						break;
					case 2:// 动态
						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("pageTitle", "动态");
						intent.putExtra("releaseType", 2);
						intent.putExtra("message", info.messages);

						break;

					case 3:// 在线讲堂
						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("releaseType", 3);
						intent.putExtra("pageTitle", "在线讲堂");
						intent.putExtra("message", info.messages);

						break;

					case 4:// 出售
						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("releaseType", 4);
						intent.putExtra("pageTitle", "出售");
						intent.putExtra("message", info.messages);

						break;
					case 5:

						break;

					case 6:// 作品
						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("releaseType", 6);
						intent.putExtra("pageTitle", "作品");
						intent.putExtra("message", json.optJSONObject("message").toString());
						break;

					case 7:// 近况
						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("releaseType", 7);
						intent.putExtra("pageTitle", "近况");
						intent.putExtra("message", info.messages);

						break;
					case 8:// 展览经历
					case 13:
					case 14:
					case 18:
					case 16:
					case 15:
						// Types 8, 13, 14, 15, 16 and 18 all reopen as release type 13 and differ
						// only in page title; type 13 takes the final else title.
						String title;
						if (type == 8) {
							title = "展览经历";
						} else if (type == 14) {
							title = "荣誉奖项";
						} else if (type == 15) {
							title = "收藏拍卖";
						} else if (type == 16) {
							title = "公益捐赠";
						} else if (type == 18) {
							title = "初版著作";
						} else {
							title = "艺术年表";
						}

						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("releaseType", 13);
						intent.putExtra("pageTitle", title);
						intent.putExtra("message", json.optJSONObject("message").toString());
						break;
					case 9:// 评论文字
						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("releaseType", 9);
						intent.putExtra("pageTitle", "评论文字");

						ToolUtils.log_e("messageJb = " + json.toString());
						intent.putExtra("message", json.optJSONObject("message").toString());

						break;

					case 17:// 媒体报道
						intent = new Intent(MyDraft.this, ReleaseActivity.class);
						intent.putExtra("releaseType", 17);
						intent.putExtra("pageTitle", "媒体报道");

						intent.putExtra("message", json.optJSONObject("message").toString());

						break;
					default:
						break;
					}

				} catch (JSONException e) {
				}

				// intent stays null for drafts whose JSON fails to parse and for types without a
				// case, so nothing starts.
				if (intent != null) {
					intent.putExtra("draftId", info.id);
					intent.putExtra("imagePaths", info.imagePaths);

					intent.putExtra("audioPaths", info.audioPaths);
					intent.putExtra("videoLinks", info.videoLinks);
					startActivity(intent);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final DraftInfo info = (DraftInfo) parent.getItemAtPosition(position);
				// The dialog is kept in a field so the confirm listener can dismiss it after the
				// delete.
				dialogInterface = DialogUtils.showPositiveNegativeAlertDialog(MyDraft.this,
						getString(R.string.confirm_delete_draft_title),
						getString(R.string.confirm_delete_draft_message), getString(R.string.confirm),
						getString(R.string.cancel), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DraftDBHelper.getInstance(MyDraft.this).delete(info.id);
								// The reload uses the same background read, so the row disappears
								// once handler receives the new list.
								getDraftList();
								dialogInterface.dismiss();
							}

						});

				// Returning true consumes the long click so the item click does not also fire.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume, not only on create, makes the list reflect drafts changed
		// while another screen was in front.
		getDraftList();
	}

}
