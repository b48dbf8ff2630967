/*
 * Edits a post made of text plus video links: a new post, a saved draft (draftId) or an existing
 * post (isEdit with recentID). onCreate reads the arguments into contentStr, draftId and
 * videoLinkArray, and onCreateView fills the text box and builds the video thumbnails. Links are
 * added through VideoLinkInputActivity and onActivityResult and removed by each thumbnail's delete
 * button, and the add button is hidden once AppConfig.videoMaxCount is reached. releaseJiangtang
 * posts the text with comma-joined URLs, and onBackPressed offers to save, delete or discard the
 * draft through DraftDBHelper. releaseActivity is assigned in onResume, so submitting relies on
 * the fragment having resumed.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabero.app.R;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.app.activity.VideoLinkInputActivity;
import com.drabero.db.DraftDBHelper;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseJiangtangFragment extends Fragment implements View.OnClickListener {
	private ReleaseActivity releaseActivity;
	/**
	 * Request code that onActivityResult matches when VideoLinkInputActivity returns.
	 */
	private static final int VIDEO_LINK_REQUEST = 169;
	private EditText dongtai_contentEdit;

	private LinearLayout shipin_list_layout;
	private LinearLayout shipin_list_superLayout;
	private Button shipin_addButton;

	/**
	 * Holds the attached videos, each a JSONObject with "url" and optionally "imgUrl"; the
	 * thumbnails, the draft and the post are all built from it.
	 */
	private ArrayList<JSONObject> videoLinkArray = new ArrayList<JSONObject>();

	private Dialog backDialog;

	LayoutInflater inflater;

	private String contentStr;

	/**
	 * -1 means the screen was not opened from a draft; this changes the back-dialog options and
	 * whether a successful submit deletes a draft.
	 */
	private int draftId = -1;
	
	private boolean isEdit = false;
	private String recentID;

	/**
	 * Clears and rebuilds every thumbnail, so calling it after each add doesn't duplicate views.
	 */
	private void createVideoListView(final ArrayList<JSONObject> videoArray) {
		shipin_list_layout.removeAllViews();
		for (int i = 0; i < videoArray.size(); i++) {
			final JSONObject videoObj = videoArray.get(i);
			final RelativeLayout rtLayout = (RelativeLayout) inflater.inflate(R.layout.release_video_view, null);
			final ImageView videoImgView = (ImageView) rtLayout.findViewById(R.id.releaseVideoView_videoImg);
			// A stored "imgUrl" is displayed directly; otherwise getVideoInfo fetches one
			// asynchronously for "url", and its result is cast to a String image URL.
			if (videoObj.has("imgUrl")) {
				String imgUrl = videoObj.optString("imgUrl");
				ToolUtils.displayImageHolder(imgUrl, videoImgView, getActivity(), null);

			} else {

				String url = videoObj.optString("url");

				ToolUtils.getVideoInfo(getActivity(), url, new BaseHttpHandler() {

					@Override
					public void onFailure() {
					}

					@Override
					public void onSuccess(Object o) {
						String imgUrl = (String) o;
						ToolUtils.displayImageHolder(imgUrl, videoImgView, getActivity(), null);
					}
				});
			}

			// Removes the entry by object identity and only this thumbnail's view without a
			// rebuild, then shows the add button again once the count is below the maximum.
			rtLayout.findViewById(R.id.releaseVideoView_delBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					videoLinkArray.remove(videoObj);
					shipin_list_layout.removeView(rtLayout);

					if (videoLinkArray.size() < AppConfig.videoMaxCount) {
						shipin_addButton.setVisibility(View.VISIBLE);
					}
					if (videoArray.size() <= 0) {
						shipin_list_superLayout.setVisibility(View.GONE);
					}
				}
			});

			shipin_list_layout.addView(rtLayout);
			shipin_list_superLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Draft layout: a main JSON with type 3 and the message, two empty arrays, and a video JSON
	 * holding a "video" array of link objects and an empty "link" array. An existing draftId is
	 * updated; otherwise a new row is added.
	 */
	private void saveToDataBase(boolean isDraftUpdate){
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("type", 3);
			mainObj.put("message", dongtai_contentEdit.getText().toString());
			
			JSONArray array = new JSONArray();
			
			JSONArray otherArray = new JSONArray();
			
			JSONArray jsonArray = new JSONArray();
			for (JSONObject j : videoLinkArray) {
				jsonArray.put(j);
			}
			JSONArray videoLinkSaveArray = new JSONArray();
			
			JSONObject video = new JSONObject();
			video.put("video", jsonArray);
			video.put("link", videoLinkSaveArray);
			if(isDraftUpdate){
				DraftDBHelper.getInstance(getActivity()).update(draftId, mainObj.toString(),array.toString(), otherArray.toString(),video.toString());
			}else{
				DraftDBHelper.getInstance(getActivity()).add(mainObj.toString(),array.toString(), otherArray.toString(),video.toString());
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		if (result == Activity.RESULT_OK) {

			switch (request) {
				// The link comes back as a JSON string in the "video" extra; a string that fails
				// to parse is not added, but the list is still rebuilt.
				case VIDEO_LINK_REQUEST: {
					if(data != null){
						String mVideoStr = data.getStringExtra("video");
						ToolUtils.log_e("video = " + mVideoStr);
						if (mVideoStr != null && mVideoStr.length() > 0) {

							try {
								JSONObject object = new JSONObject(mVideoStr);
								videoLinkArray.add(object);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							int maxCount = AppConfig.videoMaxCount;
							if (videoLinkArray.size() >= maxCount) {
								shipin_addButton.setVisibility(View.GONE);
							}
							createVideoListView(videoLinkArray);
						}
					}
				}
				break;
							
				default:
				break;
			}
		}
		super.onActivityResult(request, result, data);
	}

	public void onBackPressed() {
		
		// Edit mode and an empty new post close without prompting; any other state opens the list
		// dialog.
		if(isEdit){
			getActivity().finish();
			return;
		}
		if(draftId == -1 && TextUtils.isEmpty(dongtai_contentEdit.getText().toString())
				&& (videoLinkArray == null || videoLinkArray.size() <= 0)){
			getActivity().finish();
			return;
		}

		ArrayList<DialogListAdapter.ListDialogData> data = new ArrayList<DialogListAdapter.ListDialogData>();
		// The option indices depend on this row. With a draft they are 0 delete, 1 save, 2 cancel;
		// without one, 0 save, 1 cancel. onItemClick must keep the same order.
		if(draftId != -1) 
			data.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
		data.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
		data.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));
		backDialog = DialogUtils.createListDialog(this.getActivity(), "", new DialogListAdapter(this.getActivity(), data),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						
						if(draftId == -1){
							switch (index) {
								case 0://保存到草稿
									saveToDataBase(false);
									backDialog.dismiss();
									getActivity().finish();
								break;

								case 1://取消发布
									backDialog.dismiss();
									getActivity().finish();
								break;
							}
						} else {
							switch (index) {
								case 0://删除草稿
									DraftDBHelper.getInstance(getActivity()).delete(draftId);
									backDialog.dismiss();
									getActivity().finish();
								break;
	
								case 1://保存到草稿
									saveToDataBase(true);
									backDialog.dismiss();
									getActivity().finish();
								break;
	
								case 2://取消发布
									backDialog.dismiss();
									getActivity().finish();
								break;
							}
						}
					}
				});
		backDialog.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.record_shipinBtn://导入视频链接
				intent = new Intent(getActivity(), VideoLinkInputActivity.class);
				startActivityForResult(intent, VIDEO_LINK_REQUEST);
				break;
		}
	}

	/**
	 * Sent as "topictype"; the same value 3 is stored as "type" in saveToDataBase.
	 */
	private int topictype = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null; every key falls back to a default when absent.
		isEdit = getArguments().getBoolean("isEdit", false);
		recentID = getArguments().getString("recentID", "");
		String mainContent = getArguments().getString("message", "");
		if(!ToolUtils.isEmpty(mainContent)){
			try {
				// The "message" argument is a JSON string, and only its "message" field fills the
				// text box.
				contentStr = new JSONObject(mainContent).optString("message");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		draftId = getArguments().getInt("draftId", -1);
		// Has the shape saveToDataBase writes, and its "video" array restores videoLinkArray for a
		// draft or an edit.
		String videoLinks = getArguments().getString("videoLinks", "");
		if(!ToolUtils.isEmpty(videoLinks)){
			try {
				JSONObject videoObj = new JSONObject(videoLinks);
				JSONArray videoArray = videoObj.optJSONArray("video");
				for(int i = 0 ; i < videoArray.length() ; i++){
					videoLinkArray.add(videoArray.optJSONObject(i));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_release_jiangtang, container, false);

		this.inflater = inflater;

		dongtai_contentEdit = (EditText) view.findViewById(R.id.dongtai_contentEdit);
		if(! ToolUtils.isEmpty(contentStr)){
			dongtai_contentEdit.setText(ToolUtils.buildHuaTiString(getActivity(), contentStr, null, false, false));
		}

		shipin_list_superLayout = (LinearLayout) view.findViewById(R.id.shipin_list_superLayout);
		shipin_list_layout = (LinearLayout) view.findViewById(R.id.shipin_list_layout);

		shipin_addButton = (Button) view.findViewById(R.id.record_shipinBtn);
		shipin_addButton.setOnClickListener(this);

		// Restores the thumbnails for a draft or edit and hides the add button if the maximum is
		// already reached.
		if (videoLinkArray != null && videoLinkArray.size() > 0) {
			createVideoListView(videoLinkArray);
			int maxCount = AppConfig.videoMaxCount;
			if (videoLinkArray.size() >= maxCount) {
				shipin_addButton.setVisibility(View.GONE);
			}
		}

		return view;
	}
   @Override
	public void onResume() {
		super.onResume();
		// Used by releaseJiangtang and its callbacks for showLoading, hideLoading, setResult and
		// finish.
		releaseActivity = (ReleaseActivity)getActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public ReleaseJiangtangFragment() {
		// Required empty public constructor
	}
	
	public void releaseJiangtang(){
		// Submitting requires non-empty text and at least one video link; each failed check shows
		// a toast and sends nothing.
		if (TextUtils.isEmpty(dongtai_contentEdit.getText().toString())) {
			AppConfig.showToast("请说点什么吧");
			return;
		}

		if(videoLinkArray != null && videoLinkArray.size() <= 0) {
			AppConfig.showToast("请添加视频链接");
			return;
		}
		
		releaseActivity.showLoading();
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		map.put("topictype",String.valueOf(topictype));
		map.put("postuid", AppConfig.getUid());
		// Current time in milliseconds.
		map.put("dateline", String.valueOf(System.currentTimeMillis()));
		map.put("message", dongtai_contentEdit.getText().toString());

		map.put("cata_type", "-1");

		
		
		// Joins the URLs with commas and drops the trailing one: URLs a and b give "a,b," and then
		// "a,b".
		StringBuilder builder = new StringBuilder();
		builder.delete(0, builder.length());
		if (videoLinkArray != null && videoLinkArray.size() > 0) {
			for(JSONObject o : videoLinkArray){
				String url = o.optString("url");
				builder.append(url).append(',');
			}
			builder.deleteCharAt(builder.lastIndexOf(","));
			map.put("video", builder.toString());
		}
		String url = "posttopic";
		// In edit mode the request goes to edittopic with the post id added as "topicid";
		// otherwise it goes to posttopic.
		if(isEdit){
			map.put("topicid", recentID);
			url = "edittopic";
		}
		OKHttpUtils.post(url,map,getActivity(),new BaseHttpHandler() {

			@Override
			public void onSuccess(Object o) {
				releaseActivity.hideLoading();
				JSONObject jsonObj = (JSONObject) o;
				ToolUtils.log_e("resonse text = " + jsonObj.toString());
				// Success is judged by an "id" in the response. The draft is then deleted, and the
				// response JSON is returned as the "recent" extra on the activity's own intent
				// with RESULT_OK.
				if (jsonObj.has("id")) {
					if(isEdit){
						AppConfig.showToast("编辑成功");
					}else{
						AppConfig.showToast("提交成功");
					}
					if(draftId != -1){
						DraftDBHelper.getInstance(getActivity()).delete(draftId);
					}
					Intent data = releaseActivity.getIntent();
					data.putExtra("recent", jsonObj.toString());
					releaseActivity.setResult(Activity.RESULT_OK, data);
					releaseActivity.finish();
				} else {
					AppConfig.showToast(jsonObj.optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				releaseActivity.hideLoading();
				AppConfig.showToast("连接超时，请稍后再试");
			}
		});
		
	}

}
