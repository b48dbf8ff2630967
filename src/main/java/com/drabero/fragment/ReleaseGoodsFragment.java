/*
 * Drives a goods-listing form for creating, editing or reposting a sale item, holding field values
 * in the goodsInfo JSON object and the chosen photos in uploadList. Each list row opens an input
 * screen, and onActivityResult writes the returned text back into goodsInfo before refreshing the
 * adapter. Photos are compressed in the background as they are added. Submitting uploads every
 * photo first, then posts the form with the returned image URLs. Going back can save or delete a
 * local draft row. releaseActivity is only assigned in onResume, so the loading, finish and result
 * calls made through it need onResume to have run.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.InputInfoActivity;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.app.activity.SelectFenleiActivity;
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
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is a header view of photo thumbnails followed by eight form rows. ListView click
 * positions count the header as 0, so click position n maps to adapter row n - 1.
 */
public class ReleaseGoodsFragment extends Fragment implements View.OnClickListener {
	private final int EDIT_MINGCHENG = 900;
	private final int EDIT_PRICE = 901;
	private final int EDIT_YUNFEI = 902;
	private final int EDIT_KUCUN = 903;
	private final int EDIT_YISHUJIA = 904;
	private final int EDIT_JIESHAO = 905;
	private static final int CHOOSE_IMAGES_REQUEST = 98;
	private final int SELECT_SYSTEM_CLASS = 920;
	/**
	 * Row id in DraftDBHelper when the form was opened from a draft; -1 means there is no draft
	 * row to update or delete.
	 */
	private int draftId = -1;
	/**
	 * Set by uploadImages before its remaining validation, so a background compression loop stops
	 * even when that validation then fails.
	 */
	private boolean beginToUpLoad = false;
	/**
	 * Each entry holds a local "path", a compressed "comPath" or a remote "url". The same objects
	 * are shared with the compression thread, the thumbnails' tags and the saved instance state.
	 */
	private ArrayList<JSONObject> uploadList = new ArrayList<JSONObject>();
	private final String key_xtlm = "systemLeimu";
	private final String key_title = "title";
	private final String key_price = "sellprice";
	private final String key_yunfei = "yunfei";
	private final String key_kucun = "kucun";
	private final String key_yishujia = "yishujia";
	private final String key_jieshao = "message";

	/**
	 * Form values keyed by the key_* constants. A new form starts as {yunfei:"0", kucun:"1"}, and
	 * onBackPressed treats exactly that content as untouched.
	 */
	private JSONObject goodsInfo = new JSONObject();
	private String cangpin_id;
	private ReleaseActivity releaseActivity;
	private String recentID;
	private LayoutInflater ltInflater;
	private ListView contentListView;
	private boolean isEdit, isFromDetailEdit;
	private LinearLayout listTopView;
	private LinearLayout imageGroupLine0, imageGroupLine1;
	private ImageView addImageView;
	private Dialog chooseImageDialog;
	private Dialog backDialog;
	private String[] itemNames;
	private ListViewAdapter adapter;
	private boolean isHuiyuan = false;
	/**
	 * Read from the "status" field of the passed-in message; any value above 0 locks the name row
	 * and hides the add-photo button.
	 */
	private int status = 0;
	private boolean isCangpinForSell;
	private String cangpinMessage;
	/**
	 * Output Uri for the camera capture; it is needed later in onActivityResult to fetch the
	 * photo, so it is saved across recreation.
	 */
	private Uri imageUri;

	/**
	 * Finishes the host activity, so any result set just before this call is what the caller
	 * receives.
	 */
	private void back() {
		releaseActivity.finish();
	}

	/**
	 * Compresses on a background thread and writes "comPath", on the main thread, into the same
	 * objects held by uploadList.
	 * Entries without a local "path" or already holding "comPath" are skipped. The loop stops
	 * after the current item once an upload has started.
	 */
	private void compressImage(final ArrayList<JSONObject> imagePathArray) {
		// Copying the list on the calling thread lets the UI thread add or remove entries while
		// the loop runs, because the loop only reads the copy. The JSONObjects inside are still
		// shared with uploadList.
		final ArrayList<JSONObject> snapshot = new ArrayList<JSONObject>(imagePathArray);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = snapshot.size();
				for (int i = 0; i < count; i++) {
					final JSONObject obj = snapshot.get(i);
					String path = obj.optString("path");
					if (!ToolUtils.isEmpty(path)) {
						String comPath = obj.optString("comPath");
						if (ToolUtils.isEmpty(comPath)) {
							// 本地图片，进行压缩
							final String compressed = MyBitmapUtils.saveCompressBitmap(path);
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										obj.put("comPath", compressed);
									} catch (JSONException e) {
									}
								}
							});
						}
					}
					if (beginToUpLoad) {
						// 已开始上传操作，则退出
						break;
					}
				}
			}
		}).start();

	}

	/**
	 * Fills in the category name when only its id is known: it fetches the category list and
	 * resolves the name with ToolUtils.getGoodsTypeName.
	 */
	private void getGoodsTypeData(final String gType) {
		releaseActivity.showLoading();
		OKHttpUtils.get("goodstype", releaseActivity, new BaseHttpHandler() {

			@Override
			public void onFailure() {
				releaseActivity.hideLoading();
			}

			@Override
			public void onSuccess(Object obj) {
				ToolUtils.log_e("fenlei data = " + obj.toString());
				// Only an array response updates goodsInfo. Any other response, like a failure,
				// just hides the loading indicator and leaves the category row empty.
				if (obj instanceof JSONArray) {
					JSONArray jArray = (JSONArray) obj;
					if (jArray != null) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("goods_id", gType);
							jsonObject.put("title",ToolUtils.getGoodsTypeName(gType, jArray));
							goodsInfo.put(key_xtlm, jsonObject);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				releaseActivity.hideLoading();
			}
		});
	}

	/**
	 * Builds the photo source dialog. Row 0 starts the camera with request code 1001, and row 1
	 * opens the multi-image picker.
	 */
	private Dialog initPublishDialog() {
		ArrayList<DialogListAdapter.ListDialogData> list = new ArrayList<DialogListAdapter.ListDialogData>();
		list.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo,
				getString(R.string.take_photo)));
		list.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image,
				getString(R.string.pick_image)));

		DialogListAdapter adapter = new DialogListAdapter(getActivity(), list);
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					imageUri = PickPhotoUtils.takePhoto(getActivity(), 1001);
				} else {
					Intent intent = new Intent(getActivity(),
							MultiSelectImageActivity.class);
					// Passes on how many photos are already held, so the picker receives the
					// current total.
					intent.putExtra("currentCount", uploadList.size());
					startActivityForResult(intent, CHOOSE_IMAGES_REQUEST);
				}
				chooseImageDialog.dismiss();

			}
		};

		return DialogUtils.createListDialog(getActivity(), "", adapter,
				onItemClickListener);
	}

	/**
	 * Opens an input screen for the tapped row, using its current value as the prefill. Positions
	 * are click positions, so 1 is the category row and 8 is the introduction row. Position 6, the
	 * member-only switch, has no branch because the switch handles its own state.
	 */
	private void itemClickAction(int position) {
		if (position == 1) {
			Intent intent = new Intent(getActivity(), SelectFenleiActivity.class);
			intent.putExtra("title", "商品类别");
			intent.putExtra("type", 3);
			startActivityForResult(intent, SELECT_SYSTEM_CLASS);
		} else if (position == 2) {
			// Items that already have a status keep their name. For a collection item being sold,
			// the name row opens nothing at all.
			if (status > 0) {
				return;
			}
			if (!isCangpinForSell) {// 不是出售藏品才有商品名称
				Intent intent = new Intent(getActivity(),
						InputInfoActivity.class);
				if (goodsInfo.optString(key_title) != null) {
					intent.putExtra("value", goodsInfo.optString(key_title));
				}
				intent.putExtra("title", "商品名称");
				startActivityForResult(intent, EDIT_MINGCHENG);
			}
		} else if (position == 3) {
			Intent intent = new Intent(getActivity(), InputInfoActivity.class);
			if (goodsInfo.has(key_price)) {
				intent.putExtra("value", goodsInfo.optString(key_price));
			}
			intent.putExtra("title", "商品价格");
			intent.putExtra("inputType", 3);
			startActivityForResult(intent, EDIT_PRICE);
		} else if (position == 4) {
			Intent intent = new Intent(getActivity(), InputInfoActivity.class);
			if (goodsInfo.has(key_yunfei)) {
				String yunfei = goodsInfo.optString(key_yunfei);
				// The default freight "0" is shown as an empty field rather than a literal 0.
				intent.putExtra("value", yunfei.equals("0") ? "" : yunfei);
			}
			intent.putExtra("title", "运费");
			intent.putExtra("inputType", 3);
			startActivityForResult(intent, EDIT_YUNFEI);
		} else if (position == 5) {
			Intent intent = new Intent(getActivity(), InputInfoActivity.class);
			if (goodsInfo.optString(key_kucun) != null) {
				intent.putExtra("value", goodsInfo.optString(key_kucun));
			}
			intent.putExtra("title", "库存");
			intent.putExtra("inputType", 2);
			startActivityForResult(intent, EDIT_KUCUN);
		} else if (position == 7) {
			Intent intent = new Intent(getActivity(), InputInfoActivity.class);
			if (goodsInfo.optString(key_yishujia) != null) {
				intent.putExtra("value", goodsInfo.optString(key_yishujia));
			}
			intent.putExtra("title", "艺术家");
			startActivityForResult(intent, EDIT_YISHUJIA);
		} else if (position == 8) {
			Intent intent = new Intent(getActivity(), InputInfoActivity.class);
			if (goodsInfo.optString(key_jieshao) != null) {
				intent.putExtra("value", goodsInfo.optString(key_jieshao));
			}
			intent.putExtra("title", "商品介绍");
			startActivityForResult(intent, EDIT_JIESHAO);
		}
	}

	/**
	 * Builds the post parameters from goodsInfo and the uploaded photos, then submits them. It is
	 * only called after every photo entry has gained a "url", and it expects goodsInfo to contain
	 * the systemLeimu object.
	 */
	private void releaseGoods() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("postuid", AppConfig.getUid());
		params.put("topictype", "4");
		// 系统类目
		JSONObject sysObj = goodsInfo.optJSONObject(key_xtlm);
		params.put("gtype", sysObj.optString("goods_id"));
		params.put("gtypename", sysObj.optString("title"));
		params.put("shopgoodscata", "");// 二级分类
		// title
		params.put("topictitle", goodsInfo.optString(key_title));
		// price
		String price = goodsInfo.optString(key_price);
		if (ToolUtils.isEmpty(price)) {
			params.put("sellprice", "0");
		} else {
			// The stored price string is scaled by 100 and rounded to the nearest, e.g. "19.99" is
			// sent as 1999. An empty price is sent as "0".
			params.put("sellprice",
					String.valueOf(Math.round(Double.parseDouble(price) * 100)));
		}
		// yunfei
		params.put("yunfei", String.valueOf(Math.round(Double.parseDouble(goodsInfo
				.optString(key_yunfei)) * 100)));
		// kucun
		params.put("kucun", goodsInfo.optString(key_kucun));
		// huiyuan
		if (isHuiyuan) {
			// The member-only switch is sent as "1" when on and "2" when off.
			params.put("huiyuan", "1");
		} else {
			params.put("huiyuan", "2");
		}
		// yishujia
		params.put("people", goodsInfo.optString(key_yishujia));
		// jieshao
		params.put("message", goodsInfo.optString(key_jieshao));
		// image array
		JSONArray array = new JSONArray();
		for (JSONObject obj : uploadList) {
			array.put(obj);
		}
		params.put("photos", array.toString());
		// 提交请求
		String tag = "posttopic";
		// Editing posts to "edittopic" with the existing topic id. Otherwise a new topic is
		// created through "posttopic".
		if (isEdit) {
			params.put("topicid", recentID);
			tag = "edittopic";
		}
		if (isCangpinForSell) {// 如果是藏品出售, 则关联藏品.
			params.put("reltopic", cangpin_id);
		}
		OKHttpUtils.post(tag, params, getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				releaseActivity.hideLoading();
				AppConfig.showToast("连接超时，请稍后再试");
			}

			@Override
			public void onSuccess(Object obj) {
				releaseActivity.hideLoading();
				ToolUtils.log_e("发布商品 resonse text = " + obj.toString());
				JSONObject jsonObject = (JSONObject) obj;
				// A response with an "id" counts as success. Any other response shows its "msg"
				// and keeps the form open so the user can retry.
				if (jsonObject.has("id")) {
					if (draftId != -1) {
						DraftDBHelper.getInstance(getActivity()).delete(draftId);
					}
					if (isEdit) {
						AppConfig.showToast("编辑成功");
					} else {
						AppConfig.showToast("发布成功");
					}
					String uid = AppConfig.getUid();
					String userName = AppConfig.getUserNickName();
					if (ToolUtils.isEmpty(userName)) {
						userName = AppConfig.getUserRealName();
					}

					if (!isFromDetailEdit) {
						SwitchActivityUtils.startDetailActivity(getActivity(),
								jsonObject.optString("id"));
					}
					// 保存创建的话题数据
					Intent intent = releaseActivity.getIntent();
					// The server response is handed back to the caller as the "recent" extra, with
					// RESULT_OK, before the activity finishes.
					intent.putExtra("recent", jsonObject.toString());
					releaseActivity.setResult(Activity.RESULT_OK, intent);
					// 返回
					back();
				} else {
					AppConfig.showToast(jsonObject.optString("msg"));
				}
			}
		});
	}

	/**
	 * Stores the form as a draft: the field JSON and the image list are passed as two separate
	 * strings. hasDraftID chooses between updating row draftId and adding a new row.
	 */
	private void saveToDataBase(boolean hasDraftID) {
		// params is goodsInfo itself, not a copy, so the "type" value of 4 also stays in the live
		// form data.
		JSONObject params = goodsInfo;
		try {
			params.put("type", 4);
			JSONArray array = new JSONArray();
			for (JSONObject obj : uploadList) {
				array.put(obj);
			}
			if (hasDraftID) {
				DraftDBHelper.getInstance(getActivity()).update(draftId,
						params.toString(), array.toString(), "", "");
			} else {
				DraftDBHelper.getInstance(getActivity()).add(params.toString(),
						array.toString(), "", "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all thumbnails from uploadList. It runs on first layout and after every add or
	 * remove, and each rebuild also queues compression for any new local photos.
	 */
	private void showImages() {
		imageGroupLine0.removeAllViews();
		imageGroupLine1.removeAllViews();
		int sidePadding = DensityUtils.dp2px(getActivity(), 11);
		int width = DensityUtils.getScreenWidth(getActivity()) - sidePadding
				* 2;
		// Each thumbnail's square side is one fifth of the screen width minus 11dp padding on each
		// side. For example, 1080px at density 3 gives (1080 - 66) / 5 = 202px.
		int size = width / 5;
		for (int i = 0; i < uploadList.size(); i++) {
			JSONObject obj = uploadList.get(i);
			RelativeLayout image_item = (RelativeLayout) ltInflater.inflate(
					R.layout.release_image_layout, null);
			image_item.setTag(obj);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			image_item.setLayoutParams(params);
			ImageView imageView = (ImageView) image_item
					.findViewById(R.id.releaseImageView);
			String url = obj.optString("path");
			if (url.length() > 0) {
				ToolUtils.displayImageHolder("file://" + url, imageView,
						getActivity(), null);
			} else {
				ToolUtils.displayImageHolder(obj.optString("url") + "!120a",
						imageView, getActivity(), null);
			}

			((View) image_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					JSONObject obj = (JSONObject) view.getTag();
					// Tapping a thumbnail removes that exact entry, found through the view tag,
					// and redraws the grid.
					uploadList.remove(obj);
					showImages();
				}
			});

			// With more than four photos, the first five fill the top row and the rest go to the
			// second; for example, 7 photos split 5 + 2. With four or fewer, all of them go to the
			// second row.
			if (uploadList.size() > 4 && i < 5) {
				imageGroupLine0.addView(image_item);
			} else if (uploadList.size() > 4 && i > 4) {
				imageGroupLine1.addView(image_item);
			} else {
				imageGroupLine1.addView(image_item);
			}
		}
		if (isCangpinForSell || status > 0) {
			addImageView.setVisibility(View.GONE);// 出售藏品或已有状态的商品不能添加图片
		} else {
			// The add button is hidden once nine photos are present.
			addImageView.setVisibility(uploadList.size() >= 9 ? View.GONE : View.VISIBLE);
		}
		// Entries that already have "comPath" are skipped, so repeated rebuilds only compress
		// newly added local photos.
		compressImage(uploadList);
	}

	/**
	 * Applies a returned value to goodsInfo according to the request code, then redraws the form
	 * rows; any code not matched above is treated as a photo result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ToolUtils.log_e("onActivityResult requestCode = " + requestCode
				+ "; resultCode = " + resultCode);
		// Camera results (1001) enter this block whatever the resultCode is. A photo is only added
		// when onPhotoTaken gives back a non-empty path.
		if (resultCode == Activity.RESULT_OK || requestCode == 1001) {
			try {
				if (requestCode == SELECT_SYSTEM_CLASS) {
					goodsInfo.put(key_xtlm,
							new JSONObject(data.getStringExtra("value")));
				} else if (requestCode == EDIT_MINGCHENG) {
					goodsInfo.put(key_title, data.getStringExtra("text"));
				} else if (requestCode == EDIT_PRICE) {
					String text = data.getStringExtra("text");
					if (ToolUtils.isEmpty(text)) {
						goodsInfo.put(key_price, text);
					} else {
						// A price is multiplied by 100 and formatted by
						// ToolUtils.parseDecimalFomat before storing. An empty price is stored as
						// it is, while an empty freight falls back to "0".
						float floatPrice = Float.parseFloat(text) * 100;
						goodsInfo.put(key_price,
								ToolUtils.parseDecimalFomat(floatPrice));
					}
				} else if (requestCode == EDIT_YUNFEI) {
					String text = data.getStringExtra("text");
					if (ToolUtils.isEmpty(text)) {
						goodsInfo.put(key_yunfei, "0");
					} else {
						float floatPrice = Float.parseFloat(text) * 100;
						goodsInfo.put(key_yunfei,
								ToolUtils.parseDecimalFomat(floatPrice));
					}
				} else if (requestCode == EDIT_KUCUN) {
					String text = data.getStringExtra("text");
					// Stock must be a positive integer. Empty input or a value such as "0" or "-3"
					// shows a toast and resets the stock to "1".
					if (ToolUtils.isEmpty(text) || Integer.parseInt(text) <= 0) {
						AppConfig.showToast("库存量必须大于0");
						goodsInfo.put(key_kucun, "1");
					} else {
						goodsInfo.put(key_kucun, text);
					}
				} else if (requestCode == EDIT_YISHUJIA) {
					goodsInfo.put(key_yishujia, data.getStringExtra("text"));
				} else if (requestCode == EDIT_JIESHAO) {
					if (isCangpinForSell) {// 出售藏品不能修改藏品介绍
						String newMessage = data.getStringExtra("text");
						// cangpinMessage is recorded when the introduction row is drawn. For
						// example, original "Ming vase" and new input "good condition" are stored
						// as "Ming vase; good condition", while input that still contains the
						// original text is kept unchanged.
						if (newMessage.contains(cangpinMessage)) {// 包含了原来藏品介绍的内容
							goodsInfo.put(key_jieshao, newMessage);
						} else {// 重新借鉴原来的藏品介绍数据
							goodsInfo.put(key_jieshao, cangpinMessage + "; "
									+ newMessage);
						}
					} else { // 其它商品正常流程修改
						goodsInfo.put(key_jieshao, data.getStringExtra("text"));
					}
				} else {// 图片选择
					// A captured photo becomes a single {path} entry. Picked photos arrive as a
					// "paths" list, and each path gets its own entry.
					if (requestCode == 1001) {
						String picPath = PickPhotoUtils.onPhotoTaken(getActivity(),
								imageUri);
						if (!ToolUtils.isEmpty(picPath)) {
							JSONObject obj = new JSONObject();
							obj.put("path", picPath);
							// 保存图片到本地
							ToolUtils.saveImage(picPath,getActivity());							
							uploadList.add(obj);
						}
					} else if (requestCode == CHOOSE_IMAGES_REQUEST) {
						ArrayList<String> paths = (ArrayList<String>) data
								.getSerializableExtra("paths");
						for (int i = 0; i < paths.size(); i++) {
							JSONObject obj = new JSONObject();
							obj.put("path", paths.get(i));
							uploadList.add(obj);
						}
					}
					// The grid is only redrawn when something is present after the result.
					if (uploadList.size() > 0) {
						showImages();
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Editing closes without prompting. A new form that the user has changed, or one opened from a
	 * draft, shows a dialog whose choices depend on whether a draft row exists.
	 */
	public void onBackPressed() {
		if (isEdit) {
			back();
			return;
		}
		// A new form with no draft, no fields beyond the defaults and no images closes without asking.
		if (draftId == -1
				&& (goodsInfo.length() <= 0 || (goodsInfo.length() == 2
						&& "0".equals(goodsInfo.optString(key_yunfei))
						&& "1".equals(goodsInfo.optString(key_kucun))))
				&& (uploadList == null || uploadList.size() <= 0)) {
			back();
			return;
		}
		ArrayList<DialogListAdapter.ListDialogData> backList = new ArrayList<DialogListAdapter.ListDialogData>();
		// The dialog's rows are [save, cancel] without a draft and [delete draft, save, cancel]
		// with one. This is why the click handler below switches on position separately for each
		// case.
		if (draftId != -1) {
			backList.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
		}
		backList.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
		backList.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));
		DialogListAdapter adapter = new DialogListAdapter(getActivity(), backList);
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (draftId == -1) {
					// 无草稿时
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
				} else {
					switch (position) {
					case 0:
						DraftDBHelper.getInstance(getActivity()).delete(draftId);
						backDialog.dismiss();
						back();
						break;
					case 1:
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
		};
		backDialog = DialogUtils.createListDialog(getActivity(), "", adapter,
				onItemClickListener);
		backDialog.show();
	}

	/**
	 * The publish button and the "rightText" view both start the photo upload, which leads on to
	 * publishing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_huodongButton:
		case R.id.rightText:
			uploadImages();
			break;
		case R.id.add_image:
			chooseImageDialog.show();
			break;
		}
	}

	/**
	 * Loads the form state from the fragment arguments, then overlays any state saved before
	 * recreation. The saved "message" replaces goodsInfo, and saved images are appended after the
	 * argument images.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEdit = getArguments().getBoolean("isEdit", false);// 是否是编辑修改
		recentID = getArguments().getString("recentID", "");
		isFromDetailEdit = getArguments().getBoolean("fromDetail", false);// 是否是从详情页进入的
		isHuiyuan = getArguments().getBoolean("isHuiyuan", false);
		isCangpinForSell = getArguments().getBoolean("sell", false);// 是否是出售藏品
		// When selling a collection item, recentID is the collection item's id, and releaseGoods
		// sends it as "reltopic".
		cangpin_id = recentID;
		String message = getArguments().getString("message", null);
		try {
			// A passed message becomes the whole form, including its "status". Only a brand-new
			// form receives the freight and stock defaults.
			if (message != null) {
				goodsInfo = new JSONObject(message);
				status = goodsInfo.optInt("status", 0);
			} else {
				goodsInfo.put(key_yunfei, "0");
				goodsInfo.put(key_kucun, "1");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		draftId = getArguments().getInt("draftId", -1);
		String imagePaths = getArguments().getString("imagePaths", null);
		if (imagePaths != null) {
			try {
				JSONArray jArray = new JSONArray(imagePaths);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.optJSONObject(i);
					// Server photos arrive under "photo" and are renamed to "url". This makes
					// showImages load them remotely and makes compressImage skip them, since they
					// have no "path".
					obj.put("url", obj.optString("photo"));
					obj.remove("photo");
					uploadList.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 恢复先前保存的数据
		if (savedInstanceState != null) {
			try {
				// The camera Uri is kept across recreation so onActivityResult can still add a photo
				// taken while the fragment was destroyed.
				if (savedInstanceState.containsKey("imageUri")) {
					imageUri = (Uri) savedInstanceState
							.getParcelable("imageUri");
				}
				// Every saved image string is parsed back into its own JSONObject, keeping any
				// "comPath" or "url" it had.
				if (savedInstanceState.containsKey("uploadimg")) {
					ArrayList<String> paths = savedInstanceState
							.getStringArrayList("uploadimg");
					for (int i = 0; i < paths.size(); i++) {
						String jsonString = paths.get(i);
						JSONObject obj = new JSONObject(jsonString);
						uploadList.add(obj);
					}
				}
				if (savedInstanceState.containsKey("message")) {
					String jsonString = savedInstanceState.getString("message");
					if (!ToolUtils.isEmpty(jsonString)) {
						goodsInfo = new JSONObject(jsonString);
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Inflates the layout, builds the photo dialog and the header thumbnail area, and attaches the
	 * form adapter, then draws any photos already in uploadList.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_release_goods,
				container, false);
		ltInflater = inflater;
		rootView.findViewById(R.id.release_huodongButton).setOnClickListener(
				this);

		chooseImageDialog = initPublishDialog();
		itemNames = new String[] { "系统类目", "名称", "价格", "运费", "库存", "会员专属", "艺术家", "介绍" };

		listTopView = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.release_add_images_view, null);
		imageGroupLine0 = (LinearLayout) listTopView
				.findViewById(R.id.image_group_line0);
		imageGroupLine1 = (LinearLayout) listTopView
				.findViewById(R.id.image_group_line1);
		addImageView = (ImageView) listTopView.findViewById(R.id.add_image);
		addImageView.setOnClickListener(this);
		int imageViewMargin = DensityUtils.dp2px(getActivity(), 4);
		int sidePadding = DensityUtils.dp2px(getActivity(), 11);
		int width = DensityUtils.getScreenWidth(getActivity()) - sidePadding
				* 2;
		// The add button's box is width/5, the same as a thumbnail, because its side loses the 4dp
		// margin on both sides; for example, 202 - 24 = 178px at density 3.
		int size = width / 5 - imageViewMargin * 2;
		LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(size, size);
		imageLayoutParam.setMargins(imageViewMargin, imageViewMargin,
				imageViewMargin, imageViewMargin);
		addImageView.setLayoutParams(imageLayoutParam);

		contentListView = (ListView) rootView.findViewById(R.id.contentListView);
		// The header must be added before setAdapter. It is the reason click positions run one
		// ahead of adapter rows.
		contentListView.addHeaderView(listTopView);
		adapter = new ListViewAdapter();
		contentListView.setAdapter(adapter);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ToolUtils.log_e("position = " + position);
				itemClickAction(position);
			}
		});
		showImages();
		return rootView;
	}

	/**
	 * Draft or server data may carry the category as flat "gtype"/"gtypename" fields instead of
	 * the systemLeimu object, so that object is rebuilt here when it is missing or empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Cast here rather than earlier. Code that uses releaseActivity depends on this assignment
		// having happened.
		releaseActivity = (ReleaseActivity) getActivity();

		// 草稿箱内容回显处理系统类目显示
		if (goodsInfo != null
				&& (!goodsInfo.has(key_xtlm) || ToolUtils.isEmpty(goodsInfo.optString(key_xtlm)))) {
			String goodsType = goodsInfo.optString("gtype");
			String goodsTypeName = goodsInfo.optString("gtypename");
			if (ToolUtils.isEmpty(goodsType)) {
				adapter.notifyDataSetChanged();
			} else {
				if (!ToolUtils.isEmpty(goodsTypeName)) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("goods_id", goodsType);
						jsonObject.put("title", goodsTypeName);
						goodsInfo.put(key_xtlm, jsonObject);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Only the category id is known, so the name is fetched from the server before
					// the row can show it.
					getGoodsTypeData(goodsType);
				}
			}
		}
	}

	/**
	 * Saves the camera Uri, each photo entry as a JSON string, and the whole form, using the keys
	 * that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			if (imageUri != null) {
				outState.putParcelable("imageUri", imageUri);
			}
			if (uploadList != null && uploadList.size() > 0) {
				ArrayList<String> paths = new ArrayList<String>();
				for (int i = 0; i < uploadList.size(); i++) {
					paths.add(uploadList.get(i).toString());
				}
				outState.putStringArrayList("uploadimg", paths);
			}
			outState.putString("message", goodsInfo.toString());
		}
	}

	/**
	 * Checks for photos, a category and an introduction, then uploads uploadList. If every
	 * returned entry has a "url", the form is published; otherwise a failure toast is shown.
	 */
	public void uploadImages() {
		if (uploadList != null && uploadList.size() > 0) {
			if (uploadList.size() < 1) {
				AppConfig.showToast("请添加商品图片");
				return;
			}
			beginToUpLoad = true;
			if (ToolUtils.isEmpty(goodsInfo.optString(key_xtlm))) {
				AppConfig.showToast("请选择系统类目");
				return;
			}
			if (ToolUtils.isEmpty(goodsInfo.optString(key_jieshao))) {
				AppConfig.showToast("请输入商品介绍");
				return;
			}
			releaseActivity.showLoading();
			OKHttpUtils.uploadFile(uploadList, getActivity(), new BaseHttpHandler() {
				@Override
				public void onFailure() {
					releaseActivity.hideLoading();
					AppConfig.showToast("网络异常，请稍后重试");
				}

				@Override
				public void onSuccess(Object obj) {
					// The upload result replaces uploadList, so releaseGoods sends the entries as
					// returned by OKHttpUtils.uploadFile.
					uploadList = (ArrayList<JSONObject>) obj;
					boolean allUploadSuccess = true;
					for (int i = 0; i < uploadList.size(); i++) {
						JSONObject jsonObject = uploadList.get(i);
						ToolUtils.log_e("upload result = " + jsonObject.toString());
						// A single entry without "url" fails the whole submission, and nothing is
						// posted.
						if (!jsonObject.has("url")) {
							allUploadSuccess = false;
						}
					}
					if (allUploadSuccess) {
						releaseGoods();
					} else {
						releaseActivity.hideLoading();
						AppConfig.showToast("上传图片失败，请稍后重试");
					}
				}
			});
		} else {
			AppConfig.showToast("请添加商品图片");
		}
	}

	/**
	 * Shows the eight form rows, indexed 0 to 7, from itemNames and goodsInfo. A new row view is
	 * inflated on every call, so convertView is not reused.
	 */
	private class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemNames.length;
		}

		@Override
		public String getItem(int position) {
			return itemNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout listItem = (RelativeLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.release_huodong_list_item,
					null);
			// The final row, the introduction, uses a different layout with its label tag hidden.
			if (position + 1 >= itemNames.length) {
				listItem = (RelativeLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.release_huodong_list_last_item, null);
				((View) listItem.findViewById(R.id.labelTagText))
						.setVisibility(View.GONE);
			}
			TextView nameText = (TextView) listItem.findViewById(R.id.name);
			nameText.setText(getItem(position));
			TextView noticeText = (TextView) listItem
					.findViewById(R.id.value_noticeText);
			if (noticeText != null) {
				// Adapter row 2 is the price and row 3 the freight. These rows show fixed hint
				// text; every other row hides its hint.
				if (position == 2) {// 价格为空
					noticeText.setVisibility(View.VISIBLE);
					noticeText.setText("价格为空");
				} else if (position == 3) {// 运费默认提示
					noticeText.setVisibility(View.VISIBLE);
					noticeText.setText("默认为0，卖家承担运费");
				} else {
					noticeText.setVisibility(View.INVISIBLE);
				}
			}
			TextView valueText = (TextView) listItem.findViewById(R.id.value);
			String value = "";
			if (position == 0) {
				JSONObject sysObj = goodsInfo.optJSONObject(key_xtlm);
				if (sysObj != null) {
					value = sysObj.optString(key_title);
				}
			} else if (position == 1) {
				value = goodsInfo.optString(key_title);
			} else if (position == 2) {
				value = goodsInfo.optString(key_price);
			} else if (position == 3) {
				value = goodsInfo.optString(key_yunfei);
			} else if (position == 4) {
				value = goodsInfo.optString(key_kucun);
			} else if (position == 5) {
				// Row 5 is a toggle instead of a value: it writes isHuiyuan directly and hides the
				// value text and arrow.
				SwitchView sv = ((SwitchView) listItem
						.findViewById(R.id.isSell_switch));
				sv.setVisibility(View.VISIBLE);
				sv.setSwitch(isHuiyuan);
				sv.setOnSwitchListener(new SwitchView.OnSwithChangedListener() {
					@Override
					public void onSwitchChanged(boolean status) {
						isHuiyuan = status;
					}
				});
				((View) listItem.findViewById(R.id.value))
						.setVisibility(View.INVISIBLE);
				((View) listItem.findViewById(R.id.right_arrow_sign))
						.setVisibility(View.INVISIBLE);
			} else if (position == 6) {
				value = goodsInfo.optString(key_yishujia);
			} else if (position == 7) {
				value = goodsInfo.optString(key_jieshao);
				if (isCangpinForSell) {// 出售藏品
					// Recording this on each draw gives onActivityResult the original collection
					// text to protect when the introduction is edited.
					cangpinMessage = value;// 记下原来的藏品介绍中的内容.
				}
			}
			valueText.setText(value);
			return listItem;
		}
	}
}
