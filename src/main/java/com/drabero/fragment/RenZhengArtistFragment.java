/*
 * Shows and submits an artist verification form: a list of labelled rows whose values live in the
 * shared dataJo object, plus a footer with a resume box, artwork thumbnails and one WeChat QR
 * image. On view creation it loads the user's existing application into dataJo, areaJsonObject,
 * authTypeArray and the image lists, then loads the category list so row 0 can show category
 * names. Row taps open picker or input screens whose results come back through onActivityResult,
 * keyed by request code, and are written into dataJo. Submitting validates the fields, uploads the
 * artwork, then the QR image, then posts every field; each step starts the next only on success.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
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
import com.drabero.app.activity.InputInfoActivity;
import com.drabero.app.activity.RenzhengArtistActivity;
import com.drabero.app.activity.SelectCityActivity;
import com.drabero.app.activity.SelectFenlei_multiActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the add-image tile, the QR image and the commit button;
 * onClick tells them apart by view id.
 */
public class RenZhengArtistFragment extends Fragment implements View.OnClickListener {
	private LayoutInflater ltInflater;

	private RenzhengAdapter adapter;
	private ListView listView;
	
	/**
	 * Category list from the server, each entry with "id" and "name"; it stays null until
	 * getClassData succeeds, and taps on row 0 are ignored until then.
	 */
	private JSONArray dataSrcArray;
	private RenzhengArtistActivity activity;
	private TextView commitButton;

	/**
	 * One object per list row, built by initTitles: normal rows carry "text" and "valueKey", and
	 * the separator row carries only "tag". dataJo maps each valueKey to the text shown in that
	 * row.
	 */
	private JSONArray titles;
	private JSONObject dataJo;

	/**
	 * Base for text-edit request codes; the tapped row index is added to it, so the highest is 108
	 * for row 8, which keeps these codes clear of 300 and 307 below.
	 */
	private final int EDIT_REQUEST_RESULT = 100;
	private final int SELECT_LEIBIE = 300;
	private final int SELECT_AREA = 307;
	/**
	 * Keys into areaJsonObject; each holds an object with "area_id" and "title".
	 */
	private final static String key_province = "province";
	private final static String key_area = "area";
	private final static String key_city = "city";

	private ImageView addImageView, QRCodeImageView;

	private LinearLayout imageGroupLine0, imageGroupLine1;

	private Dialog chooseImageDialog;
	private Uri imageUri;

	private static final int CHOOSE_IMAGES_REQUEST = 98;
	private static final int CHOOSE_QRCODE_REQUEST = 91;
	/**
	 * Row last tapped, or -1 before any tap; onActivityResult adds it to EDIT_REQUEST_RESULT to
	 * recognise the matching edit result.
	 */
	private int selectItemIndex = -1;

	/**
	 * Set when submission starts; the background compression loop checks it after each image and
	 * stops.
	 */
	private boolean beginToUpLoad = false;

	/**
	 * Artwork entries hold "path" for a local file, "comPath" once compressed, and "url" once
	 * uploaded or loaded from the server. The QR list is cleared before each add, so it holds at
	 * most one entry.
	 */
	private ArrayList<JSONObject> uploadList = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> QRCodeImagePathList = new ArrayList<JSONObject>();
	/**
	 * Set by onClick before the shared chooser dialog opens, so the dialog sends its result to the
	 * QR image or to the artwork.
	 */
	private boolean isChooseQrCodeImage = false;
	/**
	 * Null until an area is known; uploadImages refuses to submit while it is null.
	 */
	private JSONObject areaJsonObject;

	/**
	 * Selected category ids; created empty in onCreateView, filled from the saved application, and
	 * replaced by the category picker's result.
	 */
	private ArrayList<Integer> authTypeArray;
	private TextView renzhengStatusText;
	private EditText jianliEdit;

	/**
	 * Iterates over a copy of the list, so changes to uploadList on the UI thread don't disturb
	 * the loop, but the JSONObjects are shared, so each "comPath" written here shows up in the
	 * caller's entries. Entries with no local path, such as server URLs, or with a comPath already
	 * set are skipped, so repeated calls don't compress an image twice.
	 */
	private void compressImage(final ArrayList<JSONObject> imagePathArray) {
		final ArrayList<JSONObject> items = new ArrayList<JSONObject>(imagePathArray);
		new Thread(new Runnable() {
			String path;
			String compressImagePatch;

			@Override
			public void run() {
				int size = items.size();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = items.get(i);
					path = jsonObject.optString("path");
					if (!ToolUtils.isEmpty(path) && ToolUtils.isEmpty(jsonObject.optString("comPath"))) {

						// The returned path is stored under "comPath" next to the original path.
						compressImagePatch = MyBitmapUtils.saveCompressBitmap(path);

						try {
							jsonObject.put("comPath", compressImagePatch);
						} catch (JSONException e) {

						}
					}
					// The flag is only read between images, so a compression already under way
					// still finishes.
					if (beginToUpLoad) {
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Joins the level titles with spaces: province "A", city "B", area "C" gives "A B C", and with
	 * no city it gives "A C". Returns "" while no area is set.
	 */
	private String getAreaString() {
		String label = "";
		if (areaJsonObject != null) {
			JSONObject pJo = areaJsonObject.optJSONObject(key_province);
			if (pJo != null) {
				label = pJo.optString("title");
			}

			JSONObject cJo = areaJsonObject.optJSONObject(key_city);
			if (cJo != null) {
				label += " " + cJo.optString("title");
			}

			JSONObject aJo = areaJsonObject.optJSONObject(key_area);
			if (aJo != null) {
				label += " " + aJo.optString("title");
			}
		}
		return label;
	}

	/**
	 * Walks dataSrcArray in its own order, not in selection order, and collects the names of the
	 * selected ids. With ids [3, 1] and the list [{1,"X"},{2,"Y"},{3,"Z"}] the result is "X Z".
	 * The trailing space is removed. Returns "" when nothing is selected or nothing matches.
	 */
	private String getAuthString() {
		if (authTypeArray != null && !authTypeArray.isEmpty()) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < dataSrcArray.length(); i++) {
				JSONObject temp = dataSrcArray.optJSONObject(i);
				int id = temp.optInt("id");
				if (authTypeArray.contains(new Integer(id))) {
					// 包含这个类别
					String name = temp.optString("name");
					sb.append(name).append(" ");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				return sb.toString();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Runs at the end of a successful getRenzhengInfo, so authTypeArray is already filled when row
	 * 0's text is worked out here. It also hides the loading indicator that getRenzhengInfo
	 * showed. A response that is not an array is treated as an error object carrying "msg".
	 */
	private void getClassData() {
		OKHttpUtils.get("getczlb", activity, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object data) {
				activity.hideLoading();
				ToolUtils.log_e("data = " + data.toString());
				if (data instanceof JSONArray) {

					dataSrcArray = (JSONArray) data;

					try {
						dataJo.put(titles.optJSONObject(0).optString("valueKey"), getAuthString());
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String errorInfo = ((JSONObject) data).optString("msg");
					AppConfig.showToast(errorInfo);
				}

			}

			@Override
			public void onFailure() {
				activity.hideLoading();
			}

		});
	}

	/**
	 * Shows loading; on success the chain ends in getClassData, which hides it, and on failure it
	 * is hidden here and the status is set to 2.
	 */
	private void getRenzhengInfo() {
		activity.showLoading();

		OKHttpUtils.get("getUserAuth&type=2&uid=" + AppConfig.getUid(), activity, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				ToolUtils.log_e("renzheng = " + data.toString());

				JSONObject response = (JSONObject) data, publicJsonObject = null;
				// A response with "res" false means no application is on file: the fields are read
				// from its "public" object and the status becomes 2.
				if (response.has("res") && !response.optBoolean("res")) {
					publicJsonObject = response.optJSONObject("public");
					activity.renzhengStatus = 2;
					activity.hideZhegaiLayout();
				} else {
					/*
					 * renzhengStatus: -1 未通过认证, 0 审核中, 1 已通过, 2 未申请
					 */
					publicJsonObject = response;
					// Otherwise the response itself is the application, and "verified" sets the
					// status. Status 0 hides the commit button, and onItemClick also ignores row
					// taps in that state.
					activity.renzhengStatus = Integer.parseInt(publicJsonObject.optString("verified"));

					if (activity.renzhengStatus == -1) {
						renzhengStatusText.setVisibility(View.VISIBLE);
						renzhengStatusText.setText("未通过认证：" + publicJsonObject.optString("reason"));
						activity.hideZhegaiLayout();
					} else if (activity.renzhengStatus == 0) {
						renzhengStatusText.setVisibility(View.VISIBLE);

						renzhengStatusText.setText("审核中");
						commitButton.setVisibility(View.INVISIBLE);
						activity.hideZhegaiLayout();
					} else if (activity.renzhengStatus == 1) {
						renzhengStatusText.setVisibility(View.VISIBLE);
						renzhengStatusText.setText("恭喜您，已通过认证");
						activity.hideZhegaiLayout();
					} else if (activity.renzhengStatus == 2) {
						activity.renzhengStatus = 2;
						activity.hideZhegaiLayout();
					}
				}

				if (publicJsonObject != null) {

					String userCategoryId, provice, city, area;

					try {
						dataJo.put("phone", publicJsonObject.optString("phone"));
						userCategoryId = publicJsonObject.optString("user_verified_category_id");
						// Comma-separated ids: "2,5" adds 2 and 5, "7" adds 7, and an empty value
						// adds nothing. The ids are appended to the existing list.
						if (userCategoryId.contains(",")) {
							String[] strings = userCategoryId.split(",");
							for (int i = 0; i < strings.length; i++) {
								int typeId = Integer.parseInt(strings[i]);
								authTypeArray.add(new Integer(typeId));
							}
						} else if (!ToolUtils.isEmpty(userCategoryId)) {
							int typeId = Integer.parseInt(userCategoryId);
							authTypeArray.add(new Integer(typeId));
						}

						dataJo.put("name", publicJsonObject.optString("realname"));

						dataJo.put("byyx", publicJsonObject.optString("byyx"));
						dataJo.put("xl", publicJsonObject.optString("xl"));
						dataJo.put("sc", publicJsonObject.optString("sc"));
						dataJo.put("rzjg", publicJsonObject.optString("rzjg"));

						// Area data maps a province id to an object with "title" and an "areas"
						// map of its children. When the city id equals the province id, the city
						// level is skipped. When the city's entry has no "areas" of its own, the
						// city id is used as the district id. Example: province "P" and city "P"
						// look up the area id directly under P's areas.
						areaJsonObject = new JSONObject();
						JSONObject areaData = AppConfig.getAllAreaDataJsonObject();
						JSONObject tempIdJson = null;
						provice = publicJsonObject.optString("province");
						tempIdJson = areaData.optJSONObject(provice);
						if (tempIdJson != null) {
							JSONObject tempIdJson2 = new JSONObject();
							tempIdJson2.put("area_id", provice);
							tempIdJson2.put("title", tempIdJson.optString("title"));
							areaJsonObject.put(key_province, tempIdJson2);

							area = publicJsonObject.optString("area");
							city = publicJsonObject.optString("city");
							if (!provice.equals(city)) {
								// 不是直辖市 先获得这个省的市json数据
								JSONObject cityJson = tempIdJson.optJSONObject("areas").optJSONObject(city);
								if (cityJson != null && cityJson.optJSONObject("areas") != null) {
									JSONObject cJsonObject = new JSONObject();
									cJsonObject.put("area_id", city);
									cJsonObject.put("title", cityJson.optString("title"));
									areaJsonObject.put(key_city, cJsonObject);
									tempIdJson = cityJson;
								} else {
									// 不存在市区数据 则说明当前获取的id是区id
									area = city;
								}
							}

							// 获得区json 得到区名称
							JSONObject aJsonObject = tempIdJson.optJSONObject("areas").optJSONObject(area);
							if (aJsonObject != null) {
								JSONObject aJsonObject2 = new JSONObject();
								aJsonObject2.put("area_id", area);
								aJsonObject2.put("title", aJsonObject.optString("title"));
								areaJsonObject.put(key_area, aJsonObject2);
							}

							String tempAreaString = getAreaString();
							// Only reached when the province id is found; otherwise areaJsonObject
							// stays an empty object and the location row is left unchanged.
							dataJo.put("location", tempAreaString);
						}

						jianliEdit.setText(publicJsonObject.optString("intro"));

						// Comma-separated server URLs; each becomes an entry with only "url", so
						// showImages loads the remote thumbnail and compressImage skips it.
						String artworkString = publicJsonObject.optString("artwork");

						if (!ToolUtils.isEmpty(artworkString)) {
							String[] strings = artworkString.split(",");
							for (int i = 0; i < strings.length; i++) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("url", strings[i]);
								uploadList.add(jsonObject);
							}
							showImages();
						}

						// A saved QR URL replaces whatever is in the QR list and is shown in the
						// footer image.
						String weixinIdImage = publicJsonObject.optString("wxphoto");
						if (!ToolUtils.isEmpty(weixinIdImage)) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("url", weixinIdImage);
							QRCodeImagePathList.clear();
							QRCodeImagePathList.add(jsonObject);

							ToolUtils.displayImageHolder(weixinIdImage + "!120a", QRCodeImageView, getActivity(), null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Runs whether or not any application data was parsed.
				getClassData();
			}

			@Override
			public void onFailure() {
				activity.hideLoading();
				activity.hideZhegaiLayout();
				activity.renzhengStatus = 2;
			}

		});
	}

	/**
	 * Built once and shared by artwork and QR choosing. isChooseQrCodeImage picks the request
	 * code: camera 1002 for the QR image and 1001 for artwork, gallery CHOOSE_QRCODE_REQUEST or
	 * CHOOSE_IMAGES_REQUEST. imageUri is kept so onActivityResult can read the captured photo.
	 */
	private Dialog initPublishDialog() {
		ArrayList<DialogListAdapter.ListDialogData> choices = new ArrayList<DialogListAdapter.ListDialogData>();

		choices.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
		choices.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));

		DialogListAdapter choiceAdapter = new DialogListAdapter(getActivity(), choices);

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					if (isChooseQrCodeImage) {
						imageUri = PickPhotoUtils.takePhoto(getActivity(), 1002);
					} else {
						// 拍照
						imageUri = PickPhotoUtils.takePhoto(getActivity(), 1001);
					}
					break;
				default:
					Intent intent = new Intent(getActivity(), MultiSelectImageActivity.class);
					// Passes how many artwork images are already chosen; for the QR image this is
					// overwritten with 8 and the "identify" flag is added.
					intent.putExtra("currentCount", uploadList.size());
					if (isChooseQrCodeImage) {
						intent.putExtra("identify", true);
						intent.putExtra("currentCount", 8);
						startActivityForResult(intent, CHOOSE_QRCODE_REQUEST);
					} else {
						startActivityForResult(intent, CHOOSE_IMAGES_REQUEST);
					}
					break;
				}
				chooseImageDialog.dismiss();
			}
		};

		Dialog dialog = DialogUtils.createListDialog(getActivity(), "", choiceAdapter, listener);
		return dialog;
	}

	/**
	 * The constructor calls initTitles, which also creates a fresh dataJo, so the adapter must
	 * exist before anything writes to dataJo; onCreateView builds it before getRenzhengInfo runs.
	 */
	class RenzhengAdapter extends BaseAdapter {

		private Context context;

		private LayoutInflater _inflater;

		public RenzhengAdapter(Context _context) {
			this.context = _context;
			_inflater = LayoutInflater.from(context);

			titles = initTitles();
		}

		public int getAction(int position) {
			JSONObject jsonObject = titles.optJSONObject(position);
			return jsonObject.optInt("action");
		}

		@Override
		public int getCount() {
			return titles.length();
		}

		/**
		 * Returns the row's current text; the separator row has no key and yields "".
		 */
		@Override
		public String getItem(int position) {
			JSONObject item = titles.optJSONObject(position);
			return dataJo.optString(item.optString("valueKey"));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Separator rows can't be clicked.
		 */
		@Override
		public boolean isEnabled(int position) {
			JSONObject jsonObject = titles.optJSONObject(position);
			if (jsonObject.has("tag")) {
				return false;
			}
			return super.isEnabled(position);
		}

		/**
		 * Inflates a new view on every call instead of reusing convertView, since rows use two
		 * different layouts. The value is set only when it is non-empty, so empty rows keep the
		 * layout's default text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject item = titles.optJSONObject(position);
			if (item.has("tag")) {
				convertView = _inflater.inflate(R.layout.group_list_item_tag, null);

			} else {
				convertView = _inflater.inflate(R.layout.list_item_personal_info, null);
				TextView titleTv = (TextView) convertView.findViewById(R.id.title);

				titleTv.setText(item.optString("text"));

				TextView valueTv = (TextView) convertView.findViewById(R.id.value);
				if (dataJo != null) {
					String valK = item.optString("valueKey");
					String value = dataJo.optString(valK);
					if (!ToolUtils.isEmpty(value, null)) {
						valueTv.setText(value);
					}
				}
			}

			return convertView;

		}

		public void setData(JSONObject jsonObject) {
			dataJo = jsonObject;
			notifyDataSetChanged();
		}

	}

	/**
	 * Rebuilds both thumbnail rows from uploadList. Each tile is a fifth of the screen width minus
	 * two paddings: with a padding of 33px on a 1080px screen that is (1080-66)/5 = 202px. Tapping
	 * a tile removes the entry it carries as its tag and redraws.
	 */
	private void showImages() {

		imageGroupLine0.removeAllViews();
		imageGroupLine1.removeAllViews();
		int padding = DensityUtils.dp2px(getActivity(), 11);
		int w = (DensityUtils.getScreenWidth(getActivity()) - padding * 2) / 5;
		int size = uploadList.size();
		for (int i = 0; i < size; i++) {
			JSONObject imgJo = uploadList.get(i);
			RelativeLayout imgLayout = (RelativeLayout) ltInflater.inflate(R.layout.release_image_layout, null);
			imgLayout.setTag(imgJo);
			imgLayout.setLayoutParams(new LinearLayout.LayoutParams(w, w));
			ImageView imageView = (ImageView) imgLayout.findViewById(R.id.releaseImageView);
			String localPath = imgJo.optString("path");
			if (localPath.length() > 0) {
				ToolUtils.displayImageHolder("file://" + localPath, imageView, getActivity(), null);
			} else {
				ToolUtils.displayImageHolder(imgJo.optString("url") + "!120a", imageView, getActivity(), null);
			}

			imgLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// remove
					JSONObject temp = (JSONObject) v.getTag();
					uploadList.remove(temp);
					showImages();
				}
			});

			// With 5 or more images, the first five go to the top row and the rest to the second;
			// with 4 or fewer, all of them go to the second row.
			if (uploadList.size() > 4 && i < 5) {
				// line 1
				imageGroupLine0.addView(imgLayout);
			} else if (uploadList.size() > 4 && i > 4) {
				imageGroupLine1.addView(imgLayout);
			} else {
				imageGroupLine1.addView(imgLayout);
			}
		}

		// The add tile is hidden once 9 images are chosen.
		if (uploadList.size() >= 9) {
			addImageView.setVisibility(View.GONE);
		} else {
			addImageView.setVisibility(View.VISIBLE);
		}

		// Starts background compression for any new local images.
		compressImage(uploadList);
	}

	private String[] xueliStrs = { "博士", "硕士", "本科", "专科", "其它" };
	private Dialog xueliDialog;

	/**
	 * The dialog is built on first use and then reused; a choice writes the degree string under
	 * row 2's key ("xl") and refreshes the list.
	 */
	private void showXueliDialog() {

		if (xueliDialog == null) {
			ArrayList<DialogListAdapter.ListDialogData> choices = new ArrayList<DialogListAdapter.ListDialogData>();

			for (int i = 0; i < xueliStrs.length; i++) {
				choices.add(new DialogListAdapter.ListDialogData(xueliStrs[i]));
			}

			DialogListAdapter choiceAdapter = new DialogListAdapter(getActivity(), choices);

			AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// 学历 row
						JSONObject tempJsonObject = titles.optJSONObject(2);
						dataJo.put(tempJsonObject.optString("valueKey"), xueliStrs[position]);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {

					}
					xueliDialog.dismiss();
				}
			};

			xueliDialog = DialogUtils.createListDialog(getActivity(), "", choiceAdapter, listener);
		}

		xueliDialog.show();

	}

	/**
	 * Reached only from uploadArCodeImage after both uploads succeed, so artwork and QR entries
	 * carry "url". The loading indicator shown in uploadImages is hidden here whatever the result.
	 */
	public void commitRenzengInfo() {

		activity.showLoading();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", AppConfig.getUid());
		param.put("type", "2");
		// Every dataJo key is copied into the request except "czlb", which is sent as comma-joined
		// ids under "authtype" ([2, 5] gives "2,5"), and "location", whose display text is
		// replaced below.
		JSONArray keyArray = dataJo.names();
		int size = keyArray.length();
		for (int i = 0; i < size; i++) {
			String valueKey = keyArray.optString(i);

			if ("czlb".equals(valueKey)) {
				StringBuffer sb = new StringBuffer();
				for (Integer value : authTypeArray) {
					sb.append(String.valueOf(value.intValue()));
					sb.append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				param.put("authtype", sb.toString());

			} else if ("location".equals(valueKey)) {
				// 所在区域
			} else {
				param.put(valueKey, dataJo.optString(valueKey));
			}
		}

		// Area ids come from areaJsonObject; with no city level the province id is also sent as
		// the city, and "location" carries the whole object serialized.
		if (areaJsonObject != null) {
			JSONObject pJo = areaJsonObject.optJSONObject(key_province);
			JSONObject cJo = areaJsonObject.optJSONObject(key_city);
			JSONObject aJo = areaJsonObject.optJSONObject(key_area);

			if (pJo != null) {
				param.put("province", pJo.optString("area_id"));
			}
			if (cJo != null) {
				param.put("city", cJo.optString("area_id"));
			} else if (pJo != null) {
				// 直辖市时 只有province
				param.put("city", pJo.optString("area_id"));
			}
			if (aJo != null) {
				param.put("area", aJo.optString("area_id"));
			}

			param.put("location", areaJsonObject.toString());
		}

		param.put("intro", jianliEdit.getText().toString());

		// The artwork URLs are joined with commas after the upload has replaced each entry with
		// its server result.
		StringBuffer sb = new StringBuffer();
		for (JSONObject bian : uploadList) {
			sb.append(bian.optString("url"));
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		param.put("artwork", sb.toString());
		param.put("wxphoto", QRCodeImagePathList.get(0).optString("url"));
		// On success the activity finishes with RESULT_OK and its own launch intent.
		OKHttpUtils.post("userauth", param, activity, new BaseHttpHandler() {

			@Override
			public void onFailure() {
				activity.hideLoading();
				AppConfig.showToast("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(Object data) {

				activity.hideLoading();
				JSONObject response = (JSONObject) data;
				ToolUtils.log_e("renzheng response = " + response.toString());
				boolean success = response.optBoolean("res");
				if (success) {
					AppConfig.showToast("提交成功，等待审核");
					Intent dataIntent = activity.getIntent();
					activity.setResult(Activity.RESULT_OK, dataIntent);
					activity.finish();
				} else {
					String str = response.optString("msg");
					AppConfig.showToast(str);
				}
			}
		});

	}

	/**
	 * Second step of submission. The upload counts as successful when the first returned entry has
	 * "url", or when the result is empty; the returned list then replaces the QR list before the
	 * form is posted.
	 */
	public void uploadArCodeImage() {
		compressImage(QRCodeImagePathList);
		OKHttpUtils.uploadFile(QRCodeImagePathList, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object data) {

				ArrayList<JSONObject> listData = ((ArrayList<JSONObject>) data);
				boolean successUpload = true;
				if (listData.size() > 0) {
					JSONObject jsonObject = listData.get(0);
					ToolUtils.log_e("upload result = " + jsonObject.toString());
					if (!jsonObject.has("url")) {
						successUpload = false;
					}
				}

				if (successUpload) {
					QRCodeImagePathList = listData;
					commitRenzengInfo();
				} else {
					activity.hideLoading();
					AppConfig.showToast("上传图片失败，请稍后重试");
				}

			}

			@Override
			public void onFailure() {
				activity.hideLoading();
				AppConfig.showToast("网络异常，请稍后重试");
			}

		});

	}

	/**
	 * Checks run in a fixed order and stop at the first failure: category, name, phone, area, at
	 * least five artwork images, resume text, and a QR image.
	 */
	public void uploadImages() {

		String cz = dataJo.optString(titles.optJSONObject(0).optString("valueKey"));
		if (ToolUtils.isEmpty(cz,null)) {
			AppConfig.showToast("请输入创作类别");
			return;
		}

		String name = dataJo.optString("name");
		if (ToolUtils.isEmpty(name,null)) {
			AppConfig.showToast("请输入真实姓名");
			return;
		}

		String phone = dataJo.optString("phone");
		if (ToolUtils.isEmpty(phone,null)) {
			AppConfig.showToast("请输入本人手机号");
			return;
		}

		if (areaJsonObject == null) {
			AppConfig.showToast("请选择所在区域");
			return;
		}

		if (uploadList.size() < 5) {
			AppConfig.showToast("请至少选择五张作品图片");
			return;
		}

		String introString = jianliEdit.getText().toString();
		if (ToolUtils.isEmpty(introString)) {
			AppConfig.showToast("请输入简历");
			return;
		}

		if (QRCodeImagePathList.size() < 1) {
			AppConfig.showToast("请选择微信二维码图片");
			return;
		}

		// Stops background compression before the upload reads the entries.
		beginToUpLoad = true;
		activity.showLoading();

		OKHttpUtils.uploadFile(uploadList, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object data) {
				// The returned list replaces uploadList, and every entry must have "url" before
				// the QR upload starts.
				uploadList = ((ArrayList<JSONObject>) data);
				boolean successUpload = true;
				int size = uploadList.size();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = uploadList.get(i);
					ToolUtils.log_e("upload result = " + jsonObject.toString());
					if (!jsonObject.has("url")) {
						successUpload = false;
					}
				}

				if (successUpload) {
					uploadArCodeImage();
				} else {
					activity.hideLoading();
					AppConfig.showToast("上传图片失败，请稍后重试");
				}

			}

			@Override
			public void onFailure() {

				activity.hideLoading();
				AppConfig.showToast("网络异常，请稍后重试");

			}

		});

	}

	/**
	 * Nine rows: 0 category, 1 school, 2 degree, 3 teacher, 4 institution, 5 separator, 6 area, 7
	 * name, 8 phone. onItemClick and the listeners refer to these indexes directly. Every
	 * non-empty key starts as "" in a new dataJo.
	 */
	private JSONArray initTitles() {
		String[] titleStrings = { "创作类别", "毕业院校", "学历", "师承", "任职机构", "", "地区", "姓名", "手机号" };
		String[] keyStrings = { "czlb", "byyx", "xl", "sc", "rzjg", "", "location", "name", "phone" };

		JSONArray jsonArray = new JSONArray();
		JSONObject jObject = null;
		try {
			dataJo = new JSONObject();

			for (int i = 0; i < titleStrings.length; i++) {
				jObject = new JSONObject();

				if (ToolUtils.isEmpty(keyStrings[i])) {
					jObject = new JSONObject();
					jObject.put("tag", "");
				} else {
					dataJo.put(keyStrings[i], "");
					jObject.put("text", titleStrings[i]);
					jObject.put("valueKey", keyStrings[i]);

				}
				jsonArray.put(jObject);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArray;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		ToolUtils.log_e("requestCode = " + requestCode + "; resultCode = " + resultCode);

		// Cancelled or failed results are ignored in every branch.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == this.SELECT_LEIBIE) {
			// The picker's id list replaces authTypeArray, and row 0's text is rebuilt from it.
			authTypeArray = data.getIntegerArrayListExtra("authtype");
			try {
				dataJo.put(titles.optJSONObject(0).optString("valueKey"), getAuthString());
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (requestCode == this.SELECT_AREA) {
			// The area picker returns province and district JSON strings, plus a city string only
			// when that level exists; each is stored as-is under its key.
			if (data != null) {
				JSONObject pJsonObject, aJsonObject, cJsonObject;
				try {
					pJsonObject = new JSONObject(data.getStringExtra("p_jsonStr"));
					aJsonObject = new JSONObject(data.getStringExtra("a_jsonStr"));

					areaJsonObject = new JSONObject();

					areaJsonObject.put(key_province, pJsonObject);
					areaJsonObject.put(key_area, aJsonObject);

					// 如果存在市区
					if (data.hasExtra("c_jsonStr")) {
						cJsonObject = new JSONObject(data.getStringExtra("c_jsonStr"));
						areaJsonObject.put(key_city, cJsonObject);
					}

					ToolUtils.log_e("area = " + areaJsonObject.toString());

					dataJo.put("location", getAreaString());
					adapter.notifyDataSetChanged();

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		} else if (requestCode == this.EDIT_REQUEST_RESULT + selectItemIndex) {
			// Tapping row 3 sends code 103, and the returned "text" is stored under row 3's key
			// "sc".
			try {
				dataJo.put(titles.optJSONObject(selectItemIndex).optString("valueKey"), data.getStringExtra("text"));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onActivityResult(requestCode, resultCode, data);
		} else {

			// Camera results read the photo at imageUri. Artwork entries are appended, while a QR
			// result replaces the single QR entry; from the gallery, artwork takes all paths and
			// the QR image takes only the first.
			try {
				// deal with image pick result here
				if (requestCode == 1001) {
					String path = PickPhotoUtils.onPhotoTaken(getActivity(), imageUri);
					if (!ToolUtils.isEmpty(path)) {
						JSONObject jo = new JSONObject();
						jo.put("path", path);
						// 获取本地拍照图片后 要保存
						ToolUtils.saveImage(path, getActivity());
						uploadList.add(jo);
					}
				} else if (requestCode == CHOOSE_IMAGES_REQUEST) {
					ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
					if (paths != null && paths.size() > 0) {
						for (int i = 0; i < paths.size(); i++) {
							JSONObject jo = new JSONObject();
							jo.put("path", paths.get(i));
							uploadList.add(jo);
						}
					}
				}

				else if (requestCode == 1002) {
					String path = PickPhotoUtils.onPhotoTaken(getActivity(), imageUri);
					if (!ToolUtils.isEmpty(path)) {
						JSONObject jo = new JSONObject();
						jo.put("path", path);
						// 获取本地拍照图片后 要保存
						ToolUtils.saveImage(path, getActivity());
						QRCodeImagePathList.clear();
						QRCodeImagePathList.add(jo);
					}
				} else if (requestCode == CHOOSE_QRCODE_REQUEST) {
					ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
					if (paths != null && paths.size() > 0) {
						JSONObject jo = new JSONObject();
						jo.put("path", paths.get(0));
						QRCodeImagePathList.clear();
						QRCodeImagePathList.add(jo);
					}
				}

				// Redraws thumbnails, which also restarts compression, and shows the QR preview
				// when its entry has a local path.
				if (uploadList.size() > 0) {
					showImages();
				}

				if (QRCodeImagePathList.size() > 0) {
					String localPath = QRCodeImagePathList.get(0).optString("path");
					if (localPath.length() > 0) {
						ToolUtils.displayImageHolder("file://" + localPath, QRCodeImageView, getActivity(), null);
					}
				}
			} catch (JSONException e) {
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_renzheng, container, false);

		this.ltInflater = inflater;
		// Casts to RenzhengArtistActivity, whose loading, overlay and status members are used
		// throughout.
		activity = (RenzhengArtistActivity) getActivity();

		authTypeArray = new ArrayList<Integer>();

		renzhengStatusText = (TextView) view.findViewById(R.id.renzheng_statusText);
		listView = (ListView) view.findViewById(R.id.renzheng_listView);

		View footView = inflater.inflate(R.layout.fragment_renzheng_artist_footview, null);
		commitButton = (TextView) footView.findViewById(R.id.renzhengArtist_commitButton);

		commitButton.setOnClickListener(this);
		QRCodeImageView = (ImageView) footView.findViewById(R.id.fragmentRenzhengArtist_weixinQRCodeImageView);
		QRCodeImageView.setOnClickListener(this);
		jianliEdit = (EditText) footView.findViewById(R.id.fragmentRenzhengArtist_jianliEdit);

		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footView);
		adapter = new RenzhengAdapter(getActivity());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Status 0 means the application is under review, so row taps do nothing.
				if (activity.renzhengStatus == 0) {
					return;
				}

				selectItemIndex = position;
				ToolUtils.log_e("selectItemIndex = " + selectItemIndex);

				// The category row can't open until the category list has loaded.
				if (selectItemIndex == 0 && (authTypeArray == null || dataSrcArray == null)) {
					return;
				}

				if (selectItemIndex == 0 && authTypeArray != null && dataSrcArray != null) {
					// 创作类别
					Intent intent = new Intent(getActivity(), SelectFenlei_multiActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("title", "专家类型");
					intent.putIntegerArrayListExtra("czlb", authTypeArray);

					intent.putExtra("allData", dataSrcArray.toString());
					startActivityForResult(intent, SELECT_LEIBIE);

				} else if (selectItemIndex == 2) {
					showXueliDialog();
				} else if (selectItemIndex == 6) {
					// 选择地区
					Intent intent = new Intent(activity, SelectCityActivity.class);
					startActivityForResult(intent, SELECT_AREA);
				} else {
					Intent intent = new Intent(activity, InputInfoActivity.class);
					intent.putExtra("value", (String) parent.getItemAtPosition(position));
					if (selectItemIndex == 1) {
						intent.putExtra("title", "毕业院校");
					} else if (selectItemIndex == 3) {
						intent.putExtra("title", "师承");
					} else if (selectItemIndex == 4) {
						// 任职机构
						intent.putExtra("title", "任职机构");
					} else if (selectItemIndex == 7) {
						// 姓名
						intent.putExtra("title", "姓名");
					} else if (selectItemIndex == 8) {
						// 手机号码
						intent.putExtra("title", "手机号");
						intent.putExtra("inputType", InputType.TYPE_CLASS_NUMBER);

					}

					// The request code carries the row index so the result can be written back to
					// the right key.
					startActivityForResult(intent, EDIT_REQUEST_RESULT + selectItemIndex);
				}

			}
		});

		addImageView = (ImageView) footView.findViewById(R.id.add_image);
		addImageView.setOnClickListener(this);

		// set add image view size and margins
		int margin = DensityUtils.dp2px(getActivity(), 4);
		int gap = DensityUtils.dp2px(getActivity(), 11);
		// Subtracts both margins so that the add tile plus its margins fills the same fifth of the
		// width as an image tile.
		int w = (DensityUtils.getScreenWidth(getActivity()) - gap * 2) / 5 - margin * 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
		layoutParams.setMargins(margin, margin, margin, margin);
		addImageView.setLayoutParams(layoutParams);
		imageGroupLine0 = (LinearLayout) footView.findViewById(R.id.image_group_line0);
		imageGroupLine1 = (LinearLayout) footView.findViewById(R.id.image_group_line1);

		chooseImageDialog = initPublishDialog();
		// uploadList is a field of the fragment instance, so its images are redrawn if the view is
		// created again.
		if (uploadList != null && uploadList.size() > 0) {
			showImages();
		}

		// Runs last, after the adapter has created dataJo and the footer views exist.
		getRenzhengInfo();
		return view;

	}

	/**
	 * The add tile and the QR image open the same chooser with a different isChooseQrCodeImage
	 * value; the commit button starts validation and upload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_image:
			isChooseQrCodeImage = false;
			chooseImageDialog.show();
			break;

		case R.id.fragmentRenzhengArtist_weixinQRCodeImageView:
			isChooseQrCodeImage = true;
			chooseImageDialog.show();
			break;
		case R.id.renzhengArtist_commitButton:
			uploadImages();
			break;
		default:
			break;
		}
	}

}
