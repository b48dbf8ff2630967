/*
 * Keeps the whole form as JSON. info holds row and body values; uploadList holds images, where a
 * local one carries path and later comPath and url, and an earlier upload carries url. videoList
 * and audioArray hold media. onCreate fills these from the arguments and then from saved state.
 * onCreateView builds a ListView with the images as header, rows in the middle and the body and
 * videos as footer. Each row opens its editor with a request code derived from its index, and
 * onActivityResult writes the answer back into info and redraws. uploadImages and then release
 * send everything; onBackPressed can store it as a draft instead.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.InputInfoActivity;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.app.activity.SelectDateActivity;
import com.drabero.app.activity.SelectFenleiActivity;
import com.drabero.app.activity.VideoLinkInputActivity;
import com.drabero.app.activity.ZuopinInfoSelectActivity;
import com.drabero.db.DraftDBHelper;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.multiselectimg.MultiSelectImageActivity;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.MyBitmapUtils;
import com.drabero.utils.PickPhotoUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页发布表单（ReleaseActivity 的类型 2、6、7、9、13、17）的共同部分：图片、一列"名称/值"行
 * （每行在各自的页面里编辑）、正文输入框和视频链接。uploadImages 先上传本地图片再发帖（posttopic，
 * 编辑时 edittopic），onBackPressed 提示存为草稿。各表单只给出自己的行、校验和参数。
 */
public abstract class ReleaseFormFragment extends Fragment implements View.OnClickListener {
	/** 行的编辑方式：文字（extra 为 InputInfoActivity 的 inputType）、日期、年份、规格、分类（extra 为 SelectFenleiActivity 的 type）、开关、新闻链接 */
	protected static final int ROW_TEXT = 1;
	protected static final int ROW_DATE = 2;
	protected static final int ROW_YEAR = 3;
	protected static final int ROW_SIZE = 4;
	protected static final int ROW_CLASS = 5;
	protected static final int ROW_SWITCH = 6;
	protected static final int ROW_LINK = 7;

	/**
	 * Row editors use ROW_REQUEST plus the row index, so their codes start above 98 and 169.
	 */
	private static final int TAKE_PHOTO_REQUEST = 1001;
	private static final int CHOOSE_IMAGES_REQUEST = 98;
	private static final int VIDEO_LINK_REQUEST = 169;
	private static final int ROW_REQUEST = 200;
	/**
	 * At this count the add tile is hidden.
	 */
	private static final int MAX_IMAGES = 9;

	protected boolean isEdit;
	protected String recentID;
	/**
	 * -1 means the form did not come from a draft. Otherwise a successful post deletes that draft
	 * row, and the back dialog updates the row instead of adding a new one.
	 */
	protected int draftId = -1;
	/** 表单内容，键与 ActionUtils、MyDraft 传进来的 "message" 相同 */
	protected JSONObject info = new JSONObject();
	/**
	 * JSONObject has no equals override, so remove and the compressing set match entries by
	 * identity, not by content.
	 */
	protected ArrayList<JSONObject> uploadList = new ArrayList<JSONObject>();
	/**
	 * Only filled from the arguments and passed on unchanged to release and to drafts; nothing in
	 * the form edits it.
	 */
	private JSONArray audioArray = new JSONArray();
	private ArrayList<JSONObject> videoList = new ArrayList<JSONObject>();
	private ArrayList<Row> rowList = new ArrayList<Row>();
	/** 正在后台压缩的图片，只在主线程读写 */
	private final HashSet<JSONObject> compressing = new HashSet<JSONObject>();
	/**
	 * Once uploadImages sets it, it stays set for this instance, so later compression runs skip
	 * their work and drop late results.
	 */
	private boolean beginToUpLoad = false;
	/**
	 * The target of a pending camera shot. It is kept in saved state so that a rebuilt fragment
	 * can still collect the photo.
	 */
	private Uri imageUri;

	private LayoutInflater inflater;
	private LinearLayout imageGroupLine0, imageGroupLine1, videoListLayout;
	private ImageView addImageView;
	private EditText contentEdit;
	private Button addVideoButton;
	private RowAdapter adapter;
	private Dialog chooseImageDialog, backDialog;

	/** 表单的一行：名称、在 info 里的键、编辑方式和附加值 */
	protected static class Row {
		/**
		 * name is the label and key the info field. kind is one of the ROW_ constants, and extra
		 * goes to the editor page; the three-argument constructor sets extra to 1.
		 */
		final String name;
		final String key;
		final int kind;
		final int extra;

		Row(String name, String key, int kind, int extra) {
			this.name = name;
			this.key = key;
			this.kind = kind;
			this.extra = extra;
		}

		Row(String name, String key, int kind) {
			this(name, key, kind, 1);
		}
	}

	/** 发帖的 topictype，也是草稿里的 type */
	protected abstract int topicType();

	/** 当前显示的行 */
	protected abstract ArrayList<Row> rows();

	/** 正文输入框对应的 info 键，null 表示没有正文输入框 */
	protected abstract String contentKey();

	/** 发布前检查，不通过时提示并返回 false */
	protected abstract boolean checkInfo();

	/** 填入本表单自己的发帖参数 */
	protected abstract void putParams(HashMap<String, String> params);

	/** 是否可以添加视频链接 */
	protected boolean hasVideos() {
		return true;
	}

	/** 草稿是否存成 {"type":N,"message":info}（MyDraft 对类型 6、9、13、17 取 "message"），否则 info 本身带上 type */
	protected boolean nestedDraft() {
		return true;
	}

	/** 草稿的 videoLink 列，与 ReleaseJiangtangFragment 的格式相同 */
	protected String draftVideoLinks() {
		JSONObject video = new JSONObject();
		try {
			video.put("video", new JSONArray(videoList));
			video.put("link", new JSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return video.toString();
	}

	protected String infoString(String key) {
		// optString returns "" for a missing key. For a JSON null it returns the text null, and
		// ToolUtils.isEmpty decides whether that also becomes "".
		String value = info.optString(key);
		return ToolUtils.isEmpty(value) ? "" : value;
	}

	protected void putInfo(String key, Object value) {
		try {
			// Putting a null value removes the key, so an editor result without its extra clears
			// the field. A JSONException here, for example from a non-finite number, is logged and
			// leaves info unchanged.
			info.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 行显示的值 */
	protected String rowValue(Row row) {
		switch (row.kind) {
		case ROW_SIZE:
			JSONObject size = info.optJSONObject(row.key);
			if (size == null) {
				return "";
			}
			// The three size fields are joined by ToolUtils.cheng; a missing field shows as an
			// empty string between the separators.
			return size.optString("chang") + ToolUtils.cheng + size.optString("kuan") + ToolUtils.cheng
					+ size.optString("gao");
		case ROW_CLASS:
			JSONObject cls = info.optJSONObject(row.key);
			if (cls == null) {
				return "";
			}
			// A class value may carry either name or title; name wins when both are present.
			return cls.has("name") ? cls.optString("name") : cls.optString("title");
		case ROW_SWITCH:
			// Only "1", whether stored as a string or as the number 1, reads as yes. A missing key
			// or any other value reads as no.
			return "1".equals(info.optString(row.key)) ? "是" : "否";
		default:
			return infoString(row.key);
		}
	}

	/** 点击一行：打开对应的编辑页，结果回到 onActivityResult */
	protected void onRowClick(Row row, int index) {
		Intent intent;
		switch (row.kind) {
		case ROW_TEXT:
			intent = new Intent(getActivity(), InputInfoActivity.class);
			// The current value is passed only when it is set, so the editor otherwise opens
			// blank.
			if (!ToolUtils.isEmpty(infoString(row.key))) {
				intent.putExtra("value", infoString(row.key));
			}
			intent.putExtra("inputType", row.extra);
			break;
		case ROW_DATE:
			intent = new Intent(getActivity(), SelectDateActivity.class);
			if (!ToolUtils.isEmpty(infoString(row.key))) {
				intent.putExtra("date", infoString(row.key));
			}
			break;
		case ROW_YEAR:
			intent = new Intent(getActivity(), ZuopinInfoSelectActivity.class);
			// Year rows pass no current value, unlike the size rows below.
			intent.putExtra("selectType", 1);
			break;
		case ROW_SIZE:
			intent = new Intent(getActivity(), ZuopinInfoSelectActivity.class);
			intent.putExtra("selectType", 2);
			if (info.optJSONObject(row.key) != null) {
				intent.putExtra("guige", info.optJSONObject(row.key).toString());
			}
			break;
		case ROW_CLASS:
			intent = new Intent(getActivity(), SelectFenleiActivity.class);
			intent.putExtra("type", row.extra);
			break;
		case ROW_LINK:
			intent = new Intent(getActivity(), VideoLinkInputActivity.class);
			intent.putExtra("xinwen", true);
			intent.putExtra("link", infoString(row.key));
			break;
		case ROW_SWITCH:
			// Switch rows toggle in place without opening a page: "1" becomes "0" and anything
			// else becomes "1".
			putInfo(row.key, "1".equals(info.optString(row.key)) ? "0" : "1");
			refreshRows();
			return;
		default:
			return;
		}
		intent.putExtra("title", row.name);
		// The request code carries the row index: index 2 sends 202. onActivityResult subtracts
		// ROW_REQUEST and takes the row found at that index in rowList when the result arrives.
		startActivityForResult(intent, ROW_REQUEST + index);
	}

	protected void refreshRows() {
		// rows() is called again, so forms whose rows depend on info values get a fresh list. The
		// adapter reads rowList directly.
		rowList = rows();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle is required; without it the next line throws.
		Bundle args = getArguments();
		isEdit = args.getBoolean("isEdit", false);
		recentID = args.getString("recentID", "");
		draftId = args.getInt("draftId", -1);
		try {
			String message = args.getString("message");
			if (!ToolUtils.isEmpty(message)) {
				// A message argument replaces the default empty info entirely.
				info = new JSONObject(message);
			}
			String imagePaths = args.getString("imagePaths");
			if (!ToolUtils.isEmpty(imagePaths)) {
				JSONArray images = new JSONArray(imagePaths);
				for (int i = 0; i < images.length(); i++) {
					JSONObject obj = images.optJSONObject(i);
					// 已发布的图片（photoscbk）地址在 "photo"，改成 "url" 后按已上传处理
					if (obj.has("photo") && !obj.has("url")) {
						obj.put("url", obj.optString("photo"));
						obj.remove("photo");
					}
					uploadList.add(obj);
				}
			}
			String audioPaths = args.getString("audioPaths");
			// Audio and video extras are only parsed when they start with [ or {, so other text in
			// them is skipped instead of throwing.
			if (!ToolUtils.isEmpty(audioPaths) && audioPaths.startsWith("[")) {
				audioArray = new JSONArray(audioPaths);
			}
			String videoLinks = args.getString("videoLinks");
			if (!ToolUtils.isEmpty(videoLinks) && videoLinks.startsWith("{")) {
				JSONArray videos = new JSONObject(videoLinks).optJSONArray("video");
				// The null check covers a video object that has no video array.
				for (int i = 0; videos != null && i < videos.length(); i++) {
					videoList.add(videos.optJSONObject(i));
				}
			}
			// Saved state replaces info, images and videos wholesale, so after a rebuild the
			// user's edits win over the original arguments.
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("info")) {
					info = new JSONObject(savedInstanceState.getString("info"));
				}
				if (savedInstanceState.containsKey("uploadimg")) {
					uploadList.clear();
					for (String s : savedInstanceState.getStringArrayList("uploadimg")) {
						uploadList.add(new JSONObject(s));
					}
				}
				if (savedInstanceState.containsKey("videos")) {
					videoList.clear();
					for (String s : savedInstanceState.getStringArrayList("videos")) {
						videoList.add(new JSONObject(s));
					}
				}
				// 拍照时表单被回收，重建后取回照片
				if (savedInstanceState.containsKey("imageUri")) {
					imageUri = savedInstanceState.getParcelable("imageUri");
					// No views exist yet at this point; showImages in onCreateView draws the
					// recovered photo later.
					addTakenPhoto();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_release_form, container, false);
		final ListView contentListView = (ListView) rootView.findViewById(R.id.contentListView);

		LinearLayout listTopView = (LinearLayout) inflater.inflate(R.layout.release_add_images_view, null);
		imageGroupLine0 = (LinearLayout) listTopView.findViewById(R.id.image_group_line0);
		imageGroupLine1 = (LinearLayout) listTopView.findViewById(R.id.image_group_line1);
		addImageView = (ImageView) listTopView.findViewById(R.id.add_image);
		addImageView.setOnClickListener(this);
		// Tile size is the screen width minus 11dp on each side, split into five, minus the
		// margins. At 1080 px and density 3: (1080 - 66) / 5 = 202, then 202 - 2 * 12 = 178 px.
		int margin = DensityUtils.dp2px(getActivity(), 4);
		int size = (DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 11) * 2) / 5
				- margin * 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(margin, margin, margin, margin);
		addImageView.setLayoutParams(lp);

		LinearLayout listBottomView = (LinearLayout) inflater.inflate(R.layout.release_form_footer, null);
		contentEdit = (EditText) listBottomView.findViewById(R.id.release_contentEdit);
		videoListLayout = (LinearLayout) listBottomView.findViewById(R.id.shipin_list_layout);
		addVideoButton = (Button) listBottomView.findViewById(R.id.record_shipinBtn);
		addVideoButton.setOnClickListener(this);
		// A null contentKey hides the body, and readContent then skips it as well.
		if (contentKey() == null) {
			contentEdit.setVisibility(View.GONE);
		} else {
			String content = infoString(contentKey());
			contentEdit.setText(content);
			// Places the cursor after any text restored from a draft or saved state.
			contentEdit.setSelection(content.length());
		}

		contentListView.addHeaderView(listTopView);
		contentListView.addFooterView(listBottomView);
		adapter = new RowAdapter();
		// rowList is filled before the adapter is attached, since getCount reads it.
		rowList = rows();
		contentListView.setAdapter(adapter);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header shifts positions. The footer's position falls outside rowList and is
				// dropped by the bounds check.
				int index = position - contentListView.getHeaderViewsCount();
				if (index >= 0 && index < rowList.size()) {
					onRowClick(rowList.get(index), index);
				}
			}
		});

		chooseImageDialog = initChooseImageDialog();
		showImages();
		showVideos();
		return rootView;
	}

	private Dialog initChooseImageDialog() {
		ArrayList<DialogListAdapter.ListDialogData> list = new ArrayList<DialogListAdapter.ListDialogData>();
		list.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
		list.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));
		return DialogUtils.createListDialog(getActivity(), "", new DialogListAdapter(getActivity(), list),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == 0) {
							// 由 activity 启动，ReleaseActivity 把 1001 转给本表单
							imageUri = PickPhotoUtils.takePhoto(getActivity(), TAKE_PHOTO_REQUEST);
						} else {
							Intent intent = new Intent(getActivity(), MultiSelectImageActivity.class);
							// Passes how many images are already listed.
							intent.putExtra("currentCount", uploadList.size());
							startActivityForResult(intent, CHOOSE_IMAGES_REQUEST);
						}
						chooseImageDialog.dismiss();
					}
				});
	}

	private void addTakenPhoto() throws JSONException {
		String path = PickPhotoUtils.onPhotoTaken(getActivity(), imageUri);
		// Cleared right after use so a later save does not record the same shot again. A null or
		// empty path, as after a cancelled shot, adds nothing.
		imageUri = null;
		if (!ToolUtils.isEmpty(path)) {
			JSONObject obj = new JSONObject();
			obj.put("path", path);
			ToolUtils.saveImage(path, getActivity());
			uploadList.add(obj);
		}
	}

	private void showImages() {
		imageGroupLine0.removeAllViews();
		imageGroupLine1.removeAllViews();
		// Image tiles take the full fifth without margins, which is 202 px in the example above.
		int size = (DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 11) * 2) / 5;
		for (int i = 0; i < uploadList.size(); i++) {
			JSONObject obj = uploadList.get(i);
			RelativeLayout imageItem = (RelativeLayout) inflater.inflate(R.layout.release_image_layout, null);
			// The tag holds the entry itself, so a click removes exactly that object.
			imageItem.setTag(obj);
			imageItem.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			ImageView imageView = (ImageView) imageItem.findViewById(R.id.releaseImageView);
			String path = obj.optString("path");
			if (path.length() > 0) {
				ToolUtils.displayImageHolder("file://" + path, imageView, getActivity(), null);
			} else {
				ToolUtils.displayImageHolder(obj.optString("url") + "!120a", imageView, getActivity(), null);
			}
			// 点图片即删除
			imageItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					uploadList.remove(view.getTag());
					showImages();
				}
			});
			// 多于四张时前五张在第一行
			if (uploadList.size() > 4 && i < 5) {
				// For example, with 7 images, indexes 0 to 4 go to the first line and 5 and 6 to
				// the second. With four or fewer, all go to the second line.
				imageGroupLine0.addView(imageItem);
			} else {
				imageGroupLine1.addView(imageItem);
			}
		}
		addImageView.setVisibility(uploadList.size() >= MAX_IMAGES ? View.GONE : View.VISIBLE);
		// Each redraw also starts compressing any new local image.
		compressImage(uploadList);
	}

	/** 后台压缩本地图片，结果写到 "comPath"，开始上传后停止 */
	private void compressImage(final ArrayList<JSONObject> imageList) {
		final ArrayList<JSONObject> images = new ArrayList<JSONObject>();
		final ArrayList<String> paths = new ArrayList<String>();
		for (JSONObject obj : imageList) {
			// Entries are picked on the main thread before the worker starts. add returns false
			// for an object already in progress, so a redraw during compression does not start it
			// a second time.
			if (!ToolUtils.isEmpty(obj.optString("path")) && ToolUtils.isEmpty(obj.optString("comPath"))
					&& compressing.add(obj)) {
				images.add(obj);
				paths.add(obj.optString("path"));
			}
		}
		// Results are posted back to the main thread, which is the only thread that touches
		// compressing and writes comPath.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < images.size(); i++) {
					final JSONObject obj = images.get(i);
					// Checked per image: once upload has begun, the remaining images are not
					// compressed.
					final String comPath = beginToUpLoad ? null : MyBitmapUtils.saveCompressBitmap(paths.get(i));
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Removed even when there is no result, so a later redraw can try that
							// image again.
							compressing.remove(obj);
							if (comPath != null && !beginToUpLoad) {
								try {
									obj.put("comPath", comPath);
								} catch (JSONException e) {
								}
							}
						}
					});
				}
			}
		}).start();
	}

	private void showVideos() {
		videoListLayout.removeAllViews();
		for (final JSONObject video : videoList) {
			final RelativeLayout videoItem = (RelativeLayout) inflater.inflate(R.layout.release_video_view, null);
			final ImageView videoImg = (ImageView) videoItem.findViewById(R.id.releaseVideoView_videoImg);
			if (video.has("imgUrl")) {
				ToolUtils.displayImageHolder(video.optString("imgUrl"), videoImg, getActivity(), null);
			} else {
				// Without imgUrl, a cover is fetched from the video URL, and the result is used as
				// an image address.
				ToolUtils.getVideoInfo(getActivity(), video.optString("url"), new BaseHttpHandler() {
					@Override
					public void onSuccess(Object result) {
						ToolUtils.displayImageHolder((String) result, videoImg, getActivity(), null);
					}

					@Override
					public void onFailure() {
					}
				});
			}
			videoItem.findViewById(R.id.releaseVideoView_delBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removed by identity, then the list is rebuilt from scratch.
					videoList.remove(video);
					showVideos();
				}
			});
			videoListLayout.addView(videoItem);
		}
		// The button shows only when the form allows videos and fewer than AppConfig.videoMaxCount
		// are listed.
		addVideoButton.setVisibility(hasVideos() && videoList.size() < AppConfig.videoMaxCount ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == TAKE_PHOTO_REQUEST) {
				// 取消拍照时文件为空，onPhotoTaken 返回 null
				addTakenPhoto();
				showImages();
			} else if (resultCode == Activity.RESULT_OK && data != null) {
				if (requestCode == CHOOSE_IMAGES_REQUEST) {
					// The cast assumes the picker returns a serializable ArrayList of path
					// strings; a missing extra adds nothing.
					ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
					for (int i = 0; paths != null && i < paths.size(); i++) {
						JSONObject obj = new JSONObject();
						obj.put("path", paths.get(i));
						uploadList.add(obj);
					}
					showImages();
				} else if (requestCode == VIDEO_LINK_REQUEST) {
					String video = data.getStringExtra("video");
					if (!ToolUtils.isEmpty(video)) {
						videoList.add(new JSONObject(video));
						showVideos();
					}
				} else if (requestCode >= ROW_REQUEST && requestCode - ROW_REQUEST < rowList.size()) {
					Row row = rowList.get(requestCode - ROW_REQUEST);
					if (row.kind == ROW_TEXT) {
						putInfo(row.key, data.getStringExtra("text"));
					} else if (row.kind == ROW_DATE) {
						putInfo(row.key, data.getStringExtra("date"));
					} else if (row.kind == ROW_YEAR) {
						putInfo(row.key, data.getStringExtra("value"));
					} else if (row.kind == ROW_SIZE || row.kind == ROW_CLASS) {
						// Size and class editors return JSON text, which is stored as an object so
						// that rowValue and the size editor can read its fields. Malformed text is
						// caught and logged below.
						putInfo(row.key, new JSONObject(data.getStringExtra("value")));
					} else if (row.kind == ROW_LINK) {
						putInfo(row.key, data.getStringExtra("link"));
					}
					refreshRows();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the typed body into info first, so the saved state has it.
		readContent();
		outState.putString("info", info.toString());
		ArrayList<String> images = new ArrayList<String>();
		for (JSONObject obj : uploadList) {
			images.add(obj.toString());
		}
		outState.putStringArrayList("uploadimg", images);
		ArrayList<String> videos = new ArrayList<String>();
		for (JSONObject obj : videoList) {
			videos.add(obj.toString());
		}
		outState.putStringArrayList("videos", videos);
		if (imageUri != null) {
			// Only present while a camera shot is pending; onCreate uses this key to collect the
			// photo.
			outState.putParcelable("imageUri", imageUri);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_image:
			chooseImageDialog.show();
			break;
		case R.id.record_shipinBtn:
			Intent intent = new Intent(getActivity(), VideoLinkInputActivity.class);
			intent.putExtra("title", "视频链接");
			startActivityForResult(intent, VIDEO_LINK_REQUEST);
			break;
		}
	}

	private void readContent() {
		// contentEdit is null before the view exists, for example when state is saved before
		// onCreateView.
		if (contentKey() != null && contentEdit != null) {
			putInfo(contentKey(), contentEdit.getText().toString());
		}
	}

	/** 保存按钮：检查后上传本地图片，全部成功再发帖 */
	public void uploadImages() {
		// Reads the body first so that checkInfo sees the typed text.
		readContent();
		if (!checkInfo()) {
			return;
		}
		// Set before the upload starts so that compression stops.
		beginToUpLoad = true;
		final ReleaseActivity releaseActivity = (ReleaseActivity) getActivity();
		releaseActivity.showLoading();
		OKHttpUtils.uploadFile(uploadList, releaseActivity, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object result) {
				for (JSONObject obj : uploadList) {
					// Success is judged by every entry having url after the upload. One entry
					// without it cancels the whole post.
					if (!obj.has("url")) {
						releaseActivity.hideLoading();
						AppConfig.showToast("上传图片失败，请稍后重试");
						return;
					}
				}
				release(releaseActivity);
			}

			@Override
			public void onFailure() {
				releaseActivity.hideLoading();
				AppConfig.showToast("网络异常，请稍后重试");
			}
		});
	}

	private void release(final ReleaseActivity releaseActivity) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("postuid", AppConfig.getUid());
		// dateline is in milliseconds.
		params.put("dateline", String.valueOf(System.currentTimeMillis()));
		params.put("topictype", String.valueOf(topicType()));
		JSONArray photos = new JSONArray();
		for (JSONObject obj : uploadList) {
			// Each photo entry is sent whole, including any path and comPath fields next to url.
			photos.put(obj);
		}
		params.put("photos", photos.toString());
		if (audioArray.length() > 0) {
			params.put("audio", audioArray.toString());
		}
		if (hasVideos()) {
			// 多个链接用逗号连接；编辑时删光视频则传空串
			StringBuilder builder = new StringBuilder();
			for (JSONObject video : videoList) {
				if (builder.length() > 0) {
					builder.append(',');
				}
				builder.append(video.optString("url"));
			}
			// For example, two videos give "url1,url2". Forms without videos send no video field
			// at all.
			params.put("video", builder.toString());
		}
		putParams(params);
		String act = "posttopic";
		if (isEdit) {
			// Edits send the existing topic id and use edittopic.
			params.put("topicid", recentID);
			act = "edittopic";
		}
		OKHttpUtils.post(act, params, releaseActivity, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object result) {
				releaseActivity.hideLoading();
				if (!(result instanceof JSONObject)) {
					AppConfig.showFailToast();
					return;
				}
				JSONObject jsonObject = (JSONObject) result;
				// Success is recognised by an id in the reply. Otherwise msg is shown and the form
				// stays open.
				if (jsonObject.has("id")) {
					if (draftId != -1) {
						DraftDBHelper.getInstance(releaseActivity).delete(draftId);
					}
					AppConfig.showToast(isEdit ? "编辑成功" : "发布成功");
					// The launching intent is reused as the result, carrying the server's reply
					// under recent.
					Intent data = releaseActivity.getIntent();
					data.putExtra("recent", jsonObject.toString());
					releaseActivity.setResult(Activity.RESULT_OK, data);
					releaseActivity.finish();
				} else {
					AppConfig.showToast(jsonObject.optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				releaseActivity.hideLoading();
				AppConfig.showToast("连接超时，请稍后再试");
			}
		});
	}

	private boolean isFormEmpty() {
		if (uploadList.size() > 0 || videoList.size() > 0) {
			return false;
		}
		Iterator<String> keys = info.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A key of type on its own does not count as content.
			if (!"type".equals(key) && !ToolUtils.isEmpty(info.optString(key))) {
				return false;
			}
		}
		return true;
	}

	private void saveToDataBase(boolean isUpdate) {
		try {
			JSONObject messages;
			if (nestedDraft()) {
				messages = new JSONObject();
				// Nested, for type 6 with info {"a":"b"}: {"type":6,"message":{"a":"b"}}. Flat,
				// for type 2: {"a":"b","type":2}.
				messages.put("type", topicType());
				messages.put("message", info);
			} else {
				// Copied through toString so that adding type does not change info itself.
				messages = new JSONObject(info.toString());
				messages.put("type", topicType());
			}
			String images = new JSONArray(uploadList).toString();
			DraftDBHelper helper = DraftDBHelper.getInstance(getActivity());
			if (isUpdate) {
				helper.update(draftId, messages.toString(), images, audioArray.toString(), draftVideoLinks());
			} else {
				helper.add(messages.toString(), images, audioArray.toString(), draftVideoLinks());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 返回键和"取消"：编辑时直接退出；新表单有内容或来自草稿时提示删除草稿/存为草稿/取消发布 */
	public void onBackPressed() {
		// Edits leave without a dialog and without saving.
		if (isEdit) {
			getActivity().finish();
			return;
		}
		readContent();
		// An empty new form leaves quietly. A form from a draft always asks, even when it has been
		// emptied.
		if (draftId == -1 && isFormEmpty()) {
			getActivity().finish();
			return;
		}
		ArrayList<DialogListAdapter.ListDialogData> list = new ArrayList<DialogListAdapter.ListDialogData>();
		if (draftId != -1) {
			list.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
		}
		list.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
		list.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));
		backDialog = DialogUtils.createListDialog(getActivity(), "", new DialogListAdapter(getActivity(), list),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 有草稿时 0 删除、1 保存、2 取消；没有草稿时 0 保存、1 取消
						int action = draftId == -1 ? position + 1 : position;
						if (action == 0) {
							DraftDBHelper.getInstance(getActivity()).delete(draftId);
						} else if (action == 1) {
							// Updates the draft row when the form came from one, and adds a new
							// row otherwise.
							saveToDataBase(draftId != -1);
						}
						backDialog.dismiss();
						// Every choice closes the page, including cancel publish.
						getActivity().finish();
					}
				});
		backDialog.show();
	}

	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rowList.size();
		}

		@Override
		public Row getItem(int position) {
			return rowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on each call, and the value is read from info again
			// through rowValue.
			View item = inflater.inflate(R.layout.release_photos_list_item, null);
			Row row = getItem(position);
			((TextView) item.findViewById(R.id.name)).setText(row.name);
			((TextView) item.findViewById(R.id.value)).setText(rowValue(row));
			return item;
		}
	}
}
