/*
 * Runs a form for publishing a post with photos, a category, a name and an intro, either as a new
 * post, as an edit of an existing one, or as an appraisal request tied to goods. Images from the
 * camera, the multi-select picker, the "imagePaths" extra or saved state are gathered in
 * uploadList as JSON entries. Each entry has a local "path" or a remote "url". showImages draws
 * these entries and starts background compression. Submitting runs checkInfo, then uploadImages,
 * then releasePhotos, which posts to "posttopic" or "edittopic". A successful new post is also
 * written to the draft database and may open a payment screen. Back press offers draft save or
 * delete unless editing.
 */
package com.drabero.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseCangpinActivity  extends  BaseActivity implements View.OnClickListener {

	/**
	 * Request code for MultiSelectImageActivity results; the camera uses the literal 1001 instead.
	 */
	private static final int CHOOSE_IMAGES_REQUEST = 98;
	private Dialog chooseImageDialog;
	/**
	 * Target URI of a pending camera capture; kept across state saves so a recreated activity can
	 * still pick up the photo.
	 */
	private Uri imageUri;
	private Dialog backDialog;
	private ListView contentListView;
	private LinearLayout listTopView;
	private LinearLayout imageGroupLine0;
	private LinearLayout imageGroupLine1;
	private LinearLayout listBottomView;
	private RelativeLayout loading;
	private ListViewAdapter adapter;
	private JSONObject selectZuopinClass;
	/**
	 * Set true when uploading starts; the compression thread checks it after each image and stops
	 * early.
	 */
	private boolean beginToUpLoad = false;

	private EditText edit_mingcheng;
	private EditText edit_jianjie;
	/**
	 * Entries carry "path" for local files or "url" for already uploaded images, plus "comPath"
	 * once compressed; tapping a thumbnail removes its entry by object identity.
	 */
	private ArrayList<JSONObject> uploadList = new ArrayList<>();
	private boolean isEdit;
	private String recentID;
	/**
	 * -1 means the form was not opened from a draft; this decides add versus update and which
	 * back-menu items appear.
	 */
	private int draftId = -1;
	private ImageView addImageView;
	/**
	 * Value returned by the draft helper's add/update, later used to look up the draft row id.
	 */
	long  lastDate = -1;
	private boolean isGoodsForAppraisal;
	private String goods_id ;
	private String goodsMessage;
	private TextView jiandingFeiyongText;
	private final int REQUEST_FENLEI_CODE = 666;

	@Override
	protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
		if(outState != null){
			if(imageUri != null){
				outState.putParcelable("imageUri", imageUri);
			}
			if(uploadList != null && uploadList.size() > 0){
				ArrayList<String> imgs  = new ArrayList();
				for (int i = 0; i < uploadList.size(); i++) {
					JSONObject jo  = uploadList.get(i);
					imgs.add(jo.toString());
				}
				outState.putStringArrayList("uploadimg", imgs);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1001 passes even without RESULT_OK, so a cancelled camera result still reaches
		// onPhotoTaken, and an empty path is simply not added.
		if (resultCode == RESULT_OK || requestCode == 1001) {
			if (requestCode == REQUEST_FENLEI_CODE && data != null) {
				int type = data.getIntExtra("type", 0);
				String valueStr = data.getStringExtra("value");
				try {
					selectZuopinClass = new JSONObject(valueStr);
					// The picker's type is 1-based while adapter rows are 0-based, so type 1 (as
					// sent from onCreate) fills row 0, the only row.
					adapter.setValueData(selectZuopinClass.optString("name"), type - 1);
					jiandingFeiyongText.setText("极速鉴定服务费"+selectZuopinClass.optInt("price") + "元");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else {
				if (requestCode == 1001) {
					try {
						String path = PickPhotoUtils.onPhotoTaken(this, imageUri);
						// Cleared so a later state save does not re-add this photo when the
						// activity is recreated.
						imageUri = null;
						if(!ToolUtils.isEmpty(path)) {
							JSONObject jo = new JSONObject();
							jo.put("path", path);
							ToolUtils.saveImage(path, this);
							uploadList.add(jo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(requestCode == CHOOSE_IMAGES_REQUEST){
					try {
						ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
						for (int i = 0; i < paths.size(); i++) {
							JSONObject jo  = new JSONObject();
							jo.put("path", paths.get(i));
							uploadList.add(jo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Re-rendering also restarts compression for any newly added local images.
				if(uploadList.size() > 0){
					showImages();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initNavigationBar(String title){
		TextView titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText(title);

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);

		TextView rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText("提交");
		rightText.setOnClickListener(this);
	}
	private Dialog initPublishDialog(){
		ArrayList<DialogListAdapter.ListDialogData> dataArr = new ArrayList<DialogListAdapter.ListDialogData>();
		dataArr.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
		dataArr.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));
		DialogListAdapter adapter = new DialogListAdapter(this, dataArr);
		// Item 0 opens the camera with request 1001 and keeps the returned URI, and item 1 opens
		// the multi-select picker with the current image count.
		Dialog dialog = DialogUtils.createListDialog(this, "", adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if(position == 0){
					imageUri = PickPhotoUtils.takePhoto(ReleaseCangpinActivity.this, 1001);
				}else{
					Intent intent = new Intent(ReleaseCangpinActivity.this, MultiSelectImageActivity.class);
					intent.putExtra("currentCount", uploadList.size());
					startActivityForResult(intent, CHOOSE_IMAGES_REQUEST);
				}

				// chooseImageDialog is assigned in onCreate from this method's return value, so it
				// is set before any item can be clicked.
				chooseImageDialog.dismiss();
			}
		});
		return dialog;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_release_photo);
		findViewById(R.id.detail_bottomLayout).setOnClickListener(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setOnClickListener(this);
		contentListView = (ListView) findViewById(R.id.contentListView);
		listTopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.release_add_images_view, null);
		listBottomView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.release_photo_bottomview, null);
		// Header and footer must be added before setAdapter; the header holds the image rows and
		// the footer holds the name and intro fields.
		contentListView.addHeaderView(listTopView);
		contentListView.addFooterView(listBottomView);
		edit_mingcheng = (EditText) listBottomView.findViewById(R.id.edit_name);
		edit_jianjie = (EditText) listBottomView.findViewById(R.id.edit_jianjie);

		jiandingFeiyongText = (TextView) findViewById(R.id.release_jiandingfei_text);

		adapter = new ListViewAdapter();
		adapter.setNameData(new String[]{"藏品类别"});
		contentListView.setAdapter(adapter);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes list position 0, so the adapter's single category row sits at
				// position 1.
				if (position == 1) {
					Intent intent = new Intent(ReleaseCangpinActivity.this, SelectFenleiActivity.class);
					intent.putExtra("title", "选择藏品类别");
					intent.putExtra("type", 1);
					startActivityForResult(intent, REQUEST_FENLEI_CODE);
				}
			}
		});
		Intent intent = getIntent();
		isEdit = intent.getBooleanExtra("isEdit", false);
		if (isEdit) {
			recentID = intent.getStringExtra("recentID");
		}

		// In appraisal mode the "recentID" extra is reused as goods_id, the name cannot be edited,
		// and showImages hides the add button.
		isGoodsForAppraisal = intent.getBooleanExtra("appraisal", false);
		if(isGoodsForAppraisal){
			goods_id = intent.getStringExtra("recentID");
			edit_mingcheng.setEnabled(false);
		}

		chooseImageDialog = initPublishDialog();
		String pageTitle = intent.getStringExtra("pageTitle");
		initNavigationBar(pageTitle);
		// With a "message" extra, selectZuopinClass stays null until a category is picked;
		// checkInfo rejects both null and empty before releasePhotos reads it.
		if(intent.hasExtra("message")) {
			String detailJson = intent.getStringExtra("message");
			try {
				JSONObject jo = new JSONObject(detailJson);
				edit_jianjie.setText(jo.optString("message"));
				goodsMessage=jo.optString("message");
				edit_mingcheng.setText(jo.optString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			selectZuopinClass = new JSONObject();
		}
		if(intent.hasExtra("draftId")){
			draftId = intent.getIntExtra("draftId",-1);
		}
		imageGroupLine0 = (LinearLayout) listTopView.findViewById(R.id.image_group_line0);
		imageGroupLine1 = (LinearLayout) listTopView.findViewById(R.id.image_group_line1);
		addImageView = (ImageView) findViewById(R.id.add_image);
		addImageView.setOnClickListener(this);
		// Example: screen width 1080 px at density 3 gives padding 33, size (1080-66)/5 = 202,
		// margin 12, so the add button is 202-24 = 178 px square with 12 px margins.
		int padding = DensityUtils.dp2px(this, 11);
		int size  = (DensityUtils.getScreenWidth(this) - padding * 2) / 5;
		int margin = DensityUtils.dp2px(this, 4);
		size -= margin * 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(margin, margin, margin, margin);
		addImageView.setLayoutParams(lp);

		if(intent.hasExtra("imagePaths")){
			try {
				// Remote images have their "imgurl" renamed to "url", so showImages loads them
				// from the network and the upload check treats them as already uploaded.
				JSONArray ja = new JSONArray(intent.getStringExtra("imagePaths"));
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					jo.put("url", jo.optString("imgurl"));
					jo.remove("imgurl");
					ToolUtils.log_e("tupian json jo = " + jo.toString());
					uploadList.add(jo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		// On recreation, a camera capture that was pending at save time is recovered from the
		// saved URI, and the saved entries are re-parsed. A parse error silently stops restoring
		// the remaining entries.
		if(arg0 != null){
			try{
				if(arg0.containsKey("imageUri")){
					imageUri = arg0.getParcelable("imageUri");

					String path = PickPhotoUtils.onPhotoTaken(this, imageUri);
					if(!ToolUtils.isEmpty(path)) {
						JSONObject jo = new JSONObject();
						jo.put("path", path);
						uploadList.add(jo);
					}
				}
				if(arg0.containsKey("uploadimg")){
					ArrayList<String> imgStrs = arg0.getStringArrayList("uploadimg");
					for (int i = 0; i < imgStrs.size(); i++) {
						String object = imgStrs.get(i);
						JSONObject jo = new JSONObject(object);
						uploadList.add(jo);
					}
				}
			}catch (JSONException e){

			}
		}
		if(uploadList != null && uploadList.size() > 0){
			showImages();
		}
	}


	/**
	 * Shows the loading overlay and hands the whole list to the uploader; success is decided in
	 * the callback.
	 */
	public void uploadImages(){

		beginToUpLoad = true;
		loading.setVisibility(View.VISIBLE);

		OKHttpUtils.uploadFile(uploadList, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object object) {
				ArrayList<JSONObject> uploadResult = (ArrayList<JSONObject>) object;
				boolean uploadSuccess = true;
				// The check reads uploadList itself, not the returned list, so it relies on every
				// entry carrying a "url" key after the upload; one missing url fails the whole
				// submit.
				for (int i = 0; i < uploadList.size(); i++) {
					JSONObject jsonObject = uploadList.get(i);
					ToolUtils.log_e("upload result = " + jsonObject.toString());
					if(!jsonObject.has("url")){
						uploadSuccess = false;
					}
				}
				if(uploadSuccess){
					releasePhotos(uploadResult);
				}else{
					loading.setVisibility(View.INVISIBLE);
					AppConfig.showToast("上传图片失败，请稍后重试");
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后重试");
			}
		});
	}


	/**
	 * Builds the post form from the fields, the chosen category's "cata_type" and the upload
	 * results as a JSON array string. Editing switches the endpoint and adds topicid, and
	 * appraisal mode adds reltopic.
	 */
	private void releasePhotos(ArrayList<JSONObject> uploadResult){
		String jianjie =edit_jianjie.getText().toString();

		String cata_type = selectZuopinClass.optString("cata_type");
		HashMap<String, String> map = new HashMap<>();
		map.put("postuid", AppConfig.getUid());
		map.put("dateline", String.valueOf(System.currentTimeMillis()));
		map.put("topictype", "1");
		map.put("topictitle", edit_mingcheng.getText().toString());
		map.put("message", jianjie);
		map.put("cata_type", cata_type);

		JSONArray photos = new JSONArray();
		Iterator<JSONObject> iterator = uploadResult.iterator();
		while (iterator.hasNext()) {
			photos.put(iterator.next());
		}
		map.put("photos", photos.toString());
		String apiPath = "posttopic";
		if (isEdit) {
			map.put("topicid", recentID);
			apiPath = "edittopic";
		}
		if(isGoodsForAppraisal){
			map.put("reltopic",goods_id);
		}

		OKHttpUtils.post(apiPath, map, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object object) {
				loading.setVisibility(View.GONE);
				ToolUtils.log_e("藏品 text = " + object.toString());
				JSONObject jo = (JSONObject) object;
				// A response containing "id" counts as success; otherwise the server's "msg" is
				// shown and the form stays open.
				if (jo.has("id")) {
					if (isEdit) {
						AppConfig.showToast("编辑成功");
					} else {
						AppConfig.showToast("提交成功");
						// A new post is also stored as a draft, updating the opened draft if there
						// is one. The resulting row id goes to the payment screen, which opens
						// only when the category price is above zero.
						if (draftId != -1) {
							lastDate = saveToDataBase(true);
						} else {
							lastDate = saveToDataBase(false);
						}
						ToolUtils.log_e("lastDate = " + lastDate);
						int rowId = DraftDBHelper.getInstance(ReleaseCangpinActivity.this).getId(lastDate);
						ToolUtils.log_e("rowId = " + rowId);

						if(selectZuopinClass.optInt("price") > 0){
							Intent intent = new Intent(ReleaseCangpinActivity.this, ZhifuOrChongzhiActivty.class);
							intent.putExtra("type", 3);
							intent.putExtra("title", "支付");
							intent.putExtra("pid", jo.optString("id"));
							intent.putExtra("subject", "在线鉴定");
							intent.putExtra("price", selectZuopinClass.optInt("price"));
							intent.putExtra("body", "在线鉴定"+selectZuopinClass.optString("name"));
							intent.putExtra("draftId", rowId);
							startActivity(intent);
						}
					}

					// The server response is returned to the caller through the launching intent
					// before the activity finishes.
					Intent data = getIntent();
					data.putExtra("recent", jo.toString());
					setResult(RESULT_OK, data);
					back();
				} else {
					AppConfig.showToast(jo.optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.GONE);
				AppConfig.showToast("连接超时，请稍后再试");
			}
		});
	}



	/**
	 * Shows label/value rows from two parallel arrays. setNameData must run before the list asks
	 * for getCount, and it sizes the value array to match, so unset values stay null.
	 */
	private class ListViewAdapter  extends BaseAdapter{
		private String[] dataNameStr;
		private String[] dataValueStr;

		@Override
		public int getCount() {
			return dataNameStr.length;
		}

		@Override
		public Object getItem(int position) {
			return dataNameStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, ignoring convertView.
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(ReleaseCangpinActivity.this).inflate(R.layout.release_photos_list_item, null);
			TextView key = (TextView) view.findViewById(R.id.name);
			key.setText(dataNameStr[position]);
			TextView value = (TextView) view.findViewById(R.id.value);
			value.setText(dataValueStr[position]);

			return view;
		}

		public void setNameData(String[] name){
			this.dataNameStr = name;
			this.dataValueStr = new String[this.dataNameStr.length];
		}
		public void setValueData(String name,int pos){
			dataValueStr[pos] = name;
			this.notifyDataSetChanged();

		}
	}



	private void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		if(isEdit){
			back();
		}else {
			// With a draft the menu is delete, save, cancel; without one it is save, cancel. The
			// click handler checks draftId the same way, so positions match the items shown.
			ArrayList<DialogListAdapter.ListDialogData> listData = new ArrayList<DialogListAdapter.ListDialogData>();
			if (draftId != -1) {
				listData.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
			}
			listData.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
			listData.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));


			DialogListAdapter mAdatper = new DialogListAdapter(ReleaseCangpinActivity.this, listData);

			backDialog = DialogUtils.createListDialog(this, "", mAdatper, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (draftId == -1) {
						switch (position) {
							case 0:
								saveToDataBase(false);
								backDialog.dismiss();
								back();
								break;
							case 1:
								backDialog.dismiss();
								back();
								break;
						}
					}else{
						switch (position) {
							case 0:
								DraftDBHelper.getInstance(ReleaseCangpinActivity.this).delete(draftId);
								backDialog.dismiss();
								back();
								break;
							case 1:
								// Updates the opened draft row in place rather than adding a new
								// one.
								saveToDataBase(true);
								backDialog.dismiss();
								back();
								break;
							case 2:
								backDialog.dismiss();
								back();
								break;
						}
					}
				}
			});
			backDialog.show();
		}
	}

	/**
	 * Stores the form fields and the full category object as one JSON string and the image
	 * entries, including path/url/comPath, as a separate array. It returns the helper's result, or
	 * -1 if building the JSON fails.
	 */
	private long saveToDataBase(boolean isUpdate){
		JSONObject jo = new JSONObject();
		long lastdeleteDate = -1;
		try {
			jo.put("type", 1);
			jo.put("message",edit_jianjie.getText().toString());
			jo.put("title", edit_mingcheng.getText().toString());
			jo.put("class", selectZuopinClass);

			JSONArray ja = new JSONArray();
			for (JSONObject object : uploadList) {
				ja.put(object);
			}
			ToolUtils.log_e("save db info = " + jo.toString() + "; img = " + ja.toString());
			if(isUpdate){
				lastdeleteDate = DraftDBHelper.getInstance(ReleaseCangpinActivity.this).update(draftId, jo.toString(), ja.toString(), "","").longValue();
			}else {
				lastdeleteDate = DraftDBHelper.getInstance(ReleaseCangpinActivity.this).add(jo.toString(), ja.toString(), "","").longValue();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastdeleteDate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.leftText:
				onBackPressed();
				break;
			// Both submit controls share one path: validation first, then upload.
			case R.id.rightText:
			case R.id.detail_bottomLayout:
				if(checkInfo()){
					uploadImages();
				}
				break;
			case R.id.add_image:
				chooseImageDialog.show();
				break;
		}
	}

	/**
	 * Checks run in order: no images, fewer than 5, missing or empty category, empty name, empty
	 * intro. In appraisal mode the goods message is prepended to the intro when it is absent, for
	 * example "A" and intro "B" become "A; B", and the check still returns true.
	 */
	private boolean checkInfo() {
		if(uploadList != null && uploadList.size() > 0){
			if (uploadList.size() < 5) {
				AppConfig.showToast("藏品相片不能少于五张");
				return false;
			} else if (selectZuopinClass == null || selectZuopinClass.length() == 0) {
				AppConfig.showToast("请选择藏品分类");
				return false;
			} else if (TextUtils.isEmpty(edit_mingcheng.getText().toString())) {
				AppConfig.showToast("请输入藏品名称");
				return false;
			} else if (TextUtils.isEmpty(edit_jianjie.getText().toString())) {
				AppConfig.showToast("请输入藏品简介");
				return false;
			}else if(isGoodsForAppraisal){
				String jianjie = edit_jianjie.getText().toString();
				if (!jianjie.contains(goodsMessage)) {
					edit_jianjie.setText(goodsMessage+"; "+jianjie);
				}
			}
			return true;
		}else{
			AppConfig.showToast("请添加藏品相片");
		}
		return false;
	}
	
	/**
	 * Rebuilds both rows from scratch on every call, so adding or removing an image always redraws
	 * the whole grid.
	 */
	private void showImages(){
		imageGroupLine0.removeAllViews();
		imageGroupLine1.removeAllViews();
		
		int padding = DensityUtils.dp2px(this, 11);
		// Thumbnails use the full fifth-width size without the margin subtraction applied to the
		// add button.
		int size  = (DensityUtils.getScreenWidth(this) - padding * 2) / 5;

		for (int i = 0; i < uploadList.size(); i++) {
			JSONObject jo = uploadList.get(i);
			RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.release_image_layout, null);
			view.setTag(jo);
			view.setLayoutParams(new LinearLayout.LayoutParams(size, size));

			ImageView imageView = (ImageView) view.findViewById(R.id.releaseImageView);

			String path = jo.optString("path");
			if(path.length() > 0) {
				ToolUtils.displayImageHolder("file://" + path, imageView, this, null);
			}else{
				ToolUtils.displayImageHolder(jo.optString("url") + "!120a", imageView, this, null);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject object = (JSONObject) v.getTag();
					uploadList.remove(object);
					showImages();
				}
			});
			if (uploadList.size() > 4 && i < 5) {
				imageGroupLine0.addView(view);
			} else if(uploadList.size()>4 && i>4){
				imageGroupLine1.addView(view);
			}else{
				imageGroupLine1.addView(view);
			}
		}
		if(!isGoodsForAppraisal) {
			// The add button hides once 9 or more images are present, and is always hidden in
			// appraisal mode.
			addImageView.setVisibility(uploadList.size() >= 9 ? View.GONE : View.VISIBLE);
		}else{
			addImageView.setVisibility(View.GONE);
		}
		compressImage(uploadList);
	}

	// Compresses local images in the background until the upload starts
	private void compressImage(final ArrayList<JSONObject> imagePathArray){
		// The list is copied so removals on the UI thread do not change the loop's size, but the
		// JSON entries are shared, so "comPath" lands in the same objects uploadList holds.
		final ArrayList<JSONObject> images = new ArrayList<>(imagePathArray);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int size = images.size();

				for (int i = 0; i < size; i++) {
					JSONObject image = images.get(i);
					String path = image.optString("path");
					// Remote entries without a path are skipped, and entries that already have
					// "comPath" are not compressed again when showImages reruns.
					if(!ToolUtils.isEmpty(path)){

						String comPath = image.optString("comPath");
						if(ToolUtils.isEmpty(comPath)){

							String compressPath = MyBitmapUtils.saveCompressBitmap(path);
							try {
								image.put("comPath", compressPath);
							} catch (JSONException e) {
							}
						}
					}
					if(beginToUpLoad){
						break;
					}
				}
			}
		}).start();
	}
}
