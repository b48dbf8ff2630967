/*
 * Shows an order confirmation screen for a single product, a course or a list of cart items. The
 * user can pick a receiver address, change the quantity and apply a discount code, and the screen
 * then posts the order and opens the payment screen. onCreate reads the "info" JSON and "tag"
 * extras into setDingdanInfo, which sets singlePrice, yunfei and maxKucunCount according to the
 * tag; getAddrList then puts the default address into receiverInfo. Quantity edits, cart row
 * changes and the initial load all go through setTotalPayMoney to rebuild realPayMoney, while the
 * discount code callback rewrites realPayMoney directly. commitDingdanInfo reads all these shared
 * fields when the confirm button is pressed.
 */
package com.drabero.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.utils.ToastUtils;
import com.drabero.bean.ShopCarBean;
import com.drabero.db.litepal.ShopCar;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.ButtonFont;
import com.drabero.view.TextFontView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页面
 */
public class DingDanConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView buyUserNameText, buyUserPhoneNumText;
	private TextView addrTextView;
	private ImageView goodsImageView;
	private TextView goodsNameText;
	private EditText buyCountEdit;
	private TextView singlePriceText;
	private TextView yunfeiText;
	private TextView realPayMoneyText;
	private EditText liuyanEdit;
	/**
	 * Receiver details under the keys "name", "phone" and "addr", filled by getAddrList or by the
	 * address picker; until then commitDingdanInfo refuses to submit.
	 */
	private HashMap<String, String> receiverInfo;
	private JSONObject goodsInfoJo;
	private JSONObject addrJo;

	/**
	 * Unit price from the JSON for goods, courses and new goods; in cart mode it holds the whole
	 * cart total multiplied by 100 and rounded.
	 */
	private double singlePrice;
	private double yunfei;
	private double realPayMoney;
	/**
	 * Discount as returned by the server, kept unscaled; every subtraction multiplies it by 100
	 * and rounds, so 0.01 becomes 1.
	 */
	private double youhuiPrize;
	/**
	 * Upper bound applied to buyCountEdit; 1 for courses, and left at 0 when the tag branch sets
	 * none.
	 */
	private int maxKucunCount;
	private String imgUrls;
	private String yunfeiStr;
	private RelativeLayout loading;
	private RelativeLayout rlInfo;
	private LinearLayout rvInfos;
	private String tag;
	private String info;
	/**
	 * Non-null only in cart mode; commitDingdanInfo uses this to switch to comma-joined multi-item
	 * parameters.
	 */
	private ArrayList<ShopCarBean> shopCarList;

	/**
	 * Links the address picker started in onClick to the branch in onActivityResult.
	 */
	private final int REQUEST_ADDR_CODE = 1008;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; both branches still pass the result to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADDR_CODE:
				if (data != null) {
					String value = data.getStringExtra("value");
					try {
						// The picker returns the address as JSON text in "value"; its "address"
						// field is stored under "addr" so that setReceiverInfo and
						// commitDingdanInfo find it.
						addrJo = new JSONObject(value);
						receiverInfo.put("name", addrJo.optString("name"));
						receiverInfo.put("phone", addrJo.optString("phone"));
						receiverInfo.put("addr", addrJo.optString("address"));
						setReceiverInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.dingdanConfirm_buyUserInfolayout:
			// Opens the picker in mode 5 with a title; the chosen address comes back through
			// onActivityResult under REQUEST_ADDR_CODE.
			Intent intent = new Intent(DingDanConfirmActivity.this,
					SelectFenleiActivity.class);
			intent.putExtra("title",
					getResources().getString(R.string.dingdan_shouhuodizhi));
			intent.putExtra("type", 5);
			startActivityForResult(intent, REQUEST_ADDR_CODE);
			break;
		case R.id.dingdanConfirm_jiaButton:
			addBuyCount();
			break;
		case R.id.dingdanConfirm_jianButton:
			decreaseBuyCount();
			break;
		case R.id.confirm_button:
			commitDingdanInfo();
			break;
		case R.id.youhui_btn:
			// 弹出输入优惠码dialog

			showYouHuiDialog();

			break;

		}
	}

	private void showYouHuiDialog() {
		// The input field is created in code and captured by the positive button listener, which
		// reads it when the dialog is confirmed.
		final EditText editText = new EditText(this);
		AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);

		inputDialog.setTitle("请输入优惠码").setView(editText);
		inputDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String vcode = editText.getText().toString().trim();

						// Blank or whitespace-only input is ignored without a request or any
						// message.
						if (!TextUtils.isEmpty(vcode)) {
							postYouHui(vcode);
						}

					}
				}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_confirm);
		initNavigationBar(getResources()
				.getString(R.string.dingdan_queren));
		loading = (RelativeLayout) findViewById(R.id.loading);
		findViewById(R.id.dingdanConfirm_buyUserInfolayout).setOnClickListener(
				this);
		buyUserNameText = (TextView) findViewById(R.id.dingdanconfirm_nameText);
		buyUserPhoneNumText = (TextView) findViewById(R.id.dingdanconfirm_phoneNumText);
		addrTextView = (TextView) findViewById(R.id.dingdanconfirm_addr);
		receiverInfo = new HashMap<String, String>();
		goodsImageView = (ImageView) findViewById(R.id.dingdanConfirm_goodsImage);
		goodsNameText = (TextView) findViewById(R.id.dingdanconfirm_goodsNameText);
		buyCountEdit = (EditText) findViewById(R.id.dingdanConfirm_countEdit);
		singlePriceText = (TextView) findViewById(R.id.dingdanConfirm_singlePriceText);
		yunfeiText = (TextView) findViewById(R.id.dingdanConfirm_yunfeiText);
		realPayMoneyText = (TextView) findViewById(R.id.dingdanConfirm_payPriceText);
		rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
		rvInfos = (LinearLayout) findViewById(R.id.rv_infos);
		/*
		 * 更改购买数量文本监听
		 */
		buyCountEdit.addTextChangedListener(textChangedListener);
		buyCountEdit.setOnFocusChangeListener(focusChangeListener);

		liuyanEdit = (EditText) findViewById(R.id.dingdanConfirm_liuyanEdit);
		findViewById(R.id.dingdanConfirm_jiaButton).setOnClickListener(this);
		findViewById(R.id.dingdanConfirm_jianButton).setOnClickListener(this);
		findViewById(R.id.confirm_button).setOnClickListener(this);

		// info is kept in a field because the order success callback parses it again to get p_id.
		info = getIntent().getStringExtra("info");
		tag = getIntent().getStringExtra("tag");
		setDingdanInfo(info);

		TextView youhuiBtn = (TextView) findViewById(R.id.youhui_btn);
		youhuiBtn.setOnClickListener(this);

		// Started after setDingdanInfo, so the goods fields are already shown while the address
		// loads.
		getAddrList();

	}

	/**
	 * 初始化导航栏
	 * 
	 * @param title
	 */
	private void initNavigationBar(String title) {
		((TextView) findViewById(R.id.navTitle)).setText(title);
		TextView textView = (TextView) findViewById(R.id.leftText);
		textView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_back_left_top, 0, 0, 0);
		textView.setOnClickListener(this);
	}

	/**
	 * 更改购买数量文本监听
	 */
	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			// With flag true, an empty or zero count is left alone so the user can keep typing,
			// but counts above stock are still clamped.
			setBuyCountEditText(true);
			ToolUtils.log_e("afterTextChanged");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			ToolUtils.log_e("beforeTextChanged");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			ToolUtils.log_e("onTextChanged");
		}

	};

	/**
	 * 更改购买数量焦点监听
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only focus loss is handled; gaining focus changes nothing.
			if (!hasFocus) {
				setBuyCountEditText(hasFocus);
			}
		}
	};

	/**
	 * 获取该用户所有地址列表
	 */
	private void getAddrList() {
		// The handler expects a JSON array of address objects; any other result type is ignored.
		OKHttpUtils.get("getaddress&uid=" + AppConfig.getUid(),
				DingDanConfirmActivity.this, new BaseHttpHandler() {

					@Override
					public void onSuccess(Object data) {
						ToolUtils.log_e("receiverinfo data = "
								+ data.toString());
						if (data instanceof JSONArray) {
							JSONArray array = (JSONArray) data;
							if (array.length() > 0) {
								// 地址列表
								int length = array.length();
								String addr = null;

								// Takes the first address whose "default" is "1" and stops there.
								for (int i = 0; i < length; i++) {
									// 循环遍历，优先取设置为默认的地址
									JSONObject obj = array.optJSONObject(i);

									if ("1".equals(obj.optString("default"))) {
										addr = obj.toString();

										break;
									}
								}

								// With no default address, the first address in the list is used.
								if (addr == null) {
									addr = array.optJSONObject(0).toString();
								}

								try {
									JSONObject jo = new JSONObject(addr);
									receiverInfo.put("name", jo.optString("name"));
									receiverInfo.put("phone",
											jo.optString("phone"));
									receiverInfo.put("addr",
											jo.optString("address"));
									// 获取之后直接显示该地址
									setReceiverInfo();
								} catch (JSONException e) {
									// 地址格式不对时不显示
								}
							}
						}
					}

					// On failure receiverInfo stays empty, so submitting shows the missing-name
					// toast until an address is picked.
					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * 购买数量加1
	 */
	private void addBuyCount() {
		String countString = buyCountEdit.getText().toString();
		if (ToolUtils.isEmpty(countString)) {
			buyCountEdit.setText("1");
		} else {
			int count = Integer.parseInt(countString);
			count += 1;
			// A negative result, for example a typed "-5" becoming -4, resets the count to 1.
			if (count < 0) {
				buyCountEdit.setText("1");
			} else {
				// With stock 3 and "3" in the field, 4 exceeds the limit, so a toast is shown and
				// the field stays at 3.
				if (count > maxKucunCount) {
					AppConfig
							.showToast(getResources().getString(
									R.string.dingdan_kucunbuzu));
					buyCountEdit.setText(String.valueOf(maxKucunCount));
				} else {
					buyCountEdit.setText(String.valueOf(count));
				}
			}
		}
	}

	/**
	 * 购买数量减1
	 */
	private void decreaseBuyCount() {
		String countString = buyCountEdit.getText().toString();
		if (ToolUtils.isEmpty(countString)) {
			buyCountEdit.setText("1");
		} else {
			int count = Integer.parseInt(countString);
			// The count never drops below 1; pressing minus at "1" does nothing.
			if (count > 1) {
				count -= 1;
				buyCountEdit.setText(String.valueOf(count));
			}
		}
	}

	/**
	 * 设置订单信息
	 * 
	 * @param infoString
	 */
	private void setDingdanInfo(String infoString) {
		try {
			// With null info, goodsInfoJo keeps its previous value.
			if (infoString != null) {
				goodsInfoJo = new JSONObject(infoString);
			}
			// The tag selects which JSON keys hold the name, image, stock and price; any other tag
			// leaves these fields at their defaults.
			if (TextUtils.isEmpty(tag)) {
				maxKucunCount = goodsInfoJo.optInt("kucun");
				goodsNameText.setText(goodsInfoJo.optString("topictitle"));
				imgUrls = goodsInfoJo.optString("photos");
				yunfeiStr = goodsInfoJo.optString("yunfei");
				singlePrice = Double
						.parseDouble(goodsInfoJo.optString("sellprice"));
			} else if (tag.equals("Course") || tag.equals("CourseAlbum")) {
				// 课程
				maxKucunCount = 1;
				goodsNameText.setText(goodsInfoJo.optString("title"));
				imgUrls = goodsInfoJo.optString("photos");
				yunfeiStr = "";
				singlePrice = Double
						.parseDouble(goodsInfoJo.optString("price"));
			} else if (tag.equals("NewGoods")) {
				String kucun = goodsInfoJo.optString("kucun");
				// An empty "kucun" leaves maxKucunCount at its previous value.
				if (!TextUtils.isEmpty(kucun)) {
					maxKucunCount = Integer.valueOf(kucun);
				}
				goodsNameText.setText(goodsInfoJo.optString("name"));
				imgUrls = goodsInfoJo.optString("img");
				yunfeiStr = "";
				singlePrice = Double.parseDouble(goodsInfoJo.optString("price"));
				// 设置购买数量
				String countString = goodsInfoJo.optString("count");
				// Setting the text fires the watcher, which computes a total before yunfei is set
				// here; the setTotalPayMoney call at the end of this method corrects it.
				buyCountEdit.setText(countString);

			} else if (tag.equals("shopCar")) {

				shopCarList = (ArrayList<ShopCarBean>) getIntent()
						.getSerializableExtra("shopCarList");

				rlInfo.setVisibility(View.GONE);
				rvInfos.setVisibility(View.VISIBLE);

				setGoodsList(shopCarList);

				yunfeiStr = "";
				float finalPrice = getIntent().getFloatExtra("finalPrice", 0);
				// The cart total is passed in as a float and scaled, so 25.5 becomes 2550.0.
				singlePrice = Math.round(finalPrice * 100.0);

			}

			String img = null;
			// Only the first of several comma-separated URLs is shown, with a size suffix:
			// "a.jpg,b.jpg" becomes "a.jpg!120a".
			if (imgUrls != null && imgUrls.contains(",")) {
				img = imgUrls.split(",")[0] + "!120a";
			} else {
				img = imgUrls + "!120a";
			}

			ToolUtils.displayImageHolder(img, goodsImageView, this,
							null);
			// 单价
			String parsePrice = ToolUtils.parseDecimalFomat(singlePrice);
			singlePriceText.setText(getResources().getString(
					R.string.dingdan_danjia)
					+ parsePrice
					+ getResources().getString(R.string.recent_yuan));
			// An empty freight string counts as 0; an empty or non-positive freight shows the
			// seller-pays text instead of an amount.
			if (ToolUtils.isEmpty(yunfeiStr)) {
				yunfei = 0;
				yunfeiText.setText(getResources().getString(
						R.string.dingdan_maijia));
			} else {
				yunfei = Double.parseDouble(yunfeiStr);
				if (yunfei <= 0) {
					yunfeiText.setText(getResources().getString(
							R.string.dingdan_maijia));
				} else {
					String yunfeiDouble = ToolUtils.parseDecimalFomat(yunfei);
					yunfeiText.setText(getResources().getString(
							R.string.course_price)
							+ yunfeiDouble
							+ getResources().getString(R.string.recent_yuan));
				}
			}

			// 总付款金额
			setTotalPayMoney();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置多条数据
	 */
	private void setGoodsList(ArrayList<ShopCarBean> mDatas) {

		for (int i = 0; i < mDatas.size(); i++) {
			// A row is inflated only where no child exists at that index, so calling this again
			// adds no duplicate rows and leaves existing rows unchanged.
			if (rvInfos.getChildAt(i) == null) {
				View inflate = LayoutInflater.from(this).inflate(R.layout.item_dingdan_confirm, null);
				rvInfos.addView(inflate);

				ImageView goodsImage = (ImageView) inflate.findViewById(R.id.goodsImage);
				TextFontView goodsNameText = (TextFontView) inflate.findViewById(R.id.goodsNameText);
				ButtonFont jianButton = (ButtonFont) inflate.findViewById(R.id.jianButton);
				ButtonFont jiaButton = (ButtonFont) inflate.findViewById(R.id.jiaButton);
				EditText countEdit = (EditText) inflate.findViewById(R.id.countEdit);
				TextFontView singlePriceText = (TextFontView) inflate.findViewById(R.id.singlePriceText);

				ShopCar shopCar = mDatas.get(i).getShopCar();
				if (shopCar != null) {

					singlePriceText.setText("单价：" + shopCar.getPrice());
					goodsNameText.setText(shopCar.getName());

					Glide.with(this)
							.load(shopCar.getImg())
							.placeholder(R.drawable.placeholder_video)
							.error(R.drawable.placeholder_video)
							.skipMemoryCache(false)
							.dontAnimate()
							.into(goodsImage);

					// The row's count text is taken from the ShopCar string as is.
					countEdit.setText(shopCar.getCount());

					int kucun = Integer.valueOf(shopCar.getKucun()).intValue();

					int count = Integer.valueOf(shopCar.getCount()).intValue();

					jiaButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The count is read from shopCar at click time rather than captured,
							// so repeated taps keep stepping from the latest value.
							int count = Integer.valueOf(shopCar.getCount()).intValue();
							// A row can grow only up to its own stock, which was parsed once when
							// the row was built.
							if (count < kucun) {
								setGoodsCount(shopCar, countEdit, count + 1);
							} else {
								AppConfig.showToast(getResources().getString(R.string.dingdan_kucunbuzu));
							}
						}
					});

					jianButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int count = Integer.valueOf(shopCar.getCount()).intValue();
							// The minus button never takes a row below 1.
							if (count > 1) {
								setGoodsCount(shopCar, countEdit, count - 1);
							}
						}
					});


				}


			}


		}


	}

	/**
	 * 购物车的一行改了数量：显示并记下它，按各行的单价和数量重算实付款
	 */
	private void setGoodsCount(ShopCar shopCar, EditText countEdit, int count) {
		// The model is updated first because the loop below reads each row's count back through
		// getShopCar.
		shopCar.setCount(String.valueOf(count));
		countEdit.setText(String.valueOf(count));
		singlePrice = 0;
		// Each row adds its price times 100, rounded, times its count: price "12.5" with count 2
		// adds 2500.
		for (ShopCarBean bean : shopCarList) {
			singlePrice += Math.round(Double.parseDouble(bean.getShopCar().getPrice()) * 100)
					* Integer.parseInt(bean.getShopCar().getCount());
		}
		setTotalPayMoney();
	}

	/**
	 * 设置收货人信息
	 */
	private void setReceiverInfo() {
		buyUserNameText.setText(receiverInfo.get("name"));
		buyUserPhoneNumText.setText(receiverInfo.get("phone"));
		addrTextView.setText(receiverInfo.get("addr"));
	}

	/**
	 * 设置文本值，并格式化购买数量
	 * 
	 * @param flag
	 */
	private void setBuyCountEditText(boolean flag) {
		// flag tells whether the user is still typing (true) or has left the field (false).
		String countString = buyCountEdit.getText().toString();
		int count = 0;
		if (!ToolUtils.isEmpty(countString)) {
			count = Integer.parseInt(countString);
		}
		if (!flag) {
			if (count <= 0) {
				buyCountEdit.setText("1");
			}
		}
		// This setText fires the watcher again, which now sees a count equal to maxKucunCount and
		// makes no further change, so the recursion stops after one round.
		if (count > maxKucunCount) {
			buyCountEdit.setText(String.valueOf(maxKucunCount));
		}
		countString = buyCountEdit.getText().toString();
		if (!ToolUtils.isEmpty(countString)) {
			// Moves the cursor to the end of the text, because setText would otherwise reset it.
			buyCountEdit.setSelection(countString.length());
		}

		setTotalPayMoney();
	}

	/**
	 * 设置实付款
	 */
	private void setTotalPayMoney() {
		String countString = buyCountEdit.getText().toString();
		// An empty field counts as 1, so the total is never zero just because the field is being
		// edited.
		int buyCount = 1;
		if (!ToolUtils.isEmpty(countString)) {
			buyCount = Integer.parseInt(countString);
		}
		// Example: singlePrice 2550, count 1, yunfei 0 and youhuiPrize 0.01 give 2550 − 1 = 2549.
		realPayMoney = (singlePrice * buyCount) + yunfei
				- Math.round(youhuiPrize * 100.0);
		String realPayMoneyTemp = ToolUtils.parseDecimalFomat(realPayMoney);
		realPayMoneyText.setText(getResources().getString(
				R.string.dingdan_shifukuan)
				+ realPayMoneyTemp
				+ getResources().getString(R.string.recent_yuan));
	}

	/**
	 * 提交订单信息
	 */
	private void commitDingdanInfo() {
		// Name, phone and address are checked in that order; the first failure shows its toast and
		// stops the submit.
		if (ToolUtils.isEmpty(receiverInfo.get("name"))) {
			AppConfig.showToast(getResources().getString(
					R.string.dingdan_shouhuoren));
			return;
		}
		String phoneString = receiverInfo.get("phone");
		// The phone number must be exactly 11 characters long.
		if (ToolUtils.isEmpty(phoneString) || phoneString.length() != 11) {
			AppConfig.showToast(getResources().getString(
					R.string.dingdan_shoujihao));
			return;
		}
		if (ToolUtils.isEmpty(receiverInfo.get("addr"))) {
			AppConfig.showToast(getResources()
					.getString(R.string.dingdan_dizhi));
			return;
		}
		// The loading overlay is hidden again in both the success and failure callbacks.
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("uid", AppConfig.getUid());

		// The product id is taken from "id", falling back to "goodId"; postYouHui uses the same
		// rule.
		String idStr = goodsInfoJo.optString("id");
		param.put("goods_id",
				TextUtils.isEmpty(idStr) ? goodsInfoJo.optString("goodId")
						: idStr);
		param.put("goods_name", goodsInfoJo.optString("topictitle"));
		param.put("count", buyCountEdit.getText().toString());
		// 应付款
		param.put("allcoin", ToolUtils.parseDecimalFomat(realPayMoney));
		// Freight is divided by 100 and truncated, so 1250 is sent as "12".
		param.put("yunfei", String.valueOf((int) (yunfei / 100.0)));
		param.put("consignee", receiverInfo.get("name"));
		param.put("phone", receiverInfo.get("phone"));
		param.put("addr", receiverInfo.get("addr"));
		// The timestamp is sent in seconds, not milliseconds.
		param.put("addtime", String.valueOf(System.currentTimeMillis() / 1000L));
		param.put("message", liuyanEdit.getText().toString());
		// In cart mode, goods_id, count and goods_name from above are replaced by values joined
		// across all cart rows.
		if (shopCarList != null) {
			// 购物车：选中的每件商品、数量和名字
			ArrayList<String> ids = new ArrayList<String>(), counts = new ArrayList<String>(), names = new ArrayList<String>();
			for (ShopCarBean bean : shopCarList) {
				ids.add(bean.getShopCar().getGoodId());
				counts.add(bean.getShopCar().getCount());
				names.add(bean.getShopCar().getName());
			}
			param.put("goods_id", TextUtils.join(",", ids));
			param.put("count", TextUtils.join(",", counts));
			// Names are joined with a full-width comma, while ids and counts use an ASCII comma.
			param.put("goods_name", TextUtils.join("，", names));
		}

		// Courses are sent as is_kecheng 1 and albums as 2; other tags send no is_kecheng.
		if (!TextUtils.isEmpty(tag)) {
			if (tag.equals("Course")) {
				param.put("is_kecheng", "1");
			} else if (tag.equals("CourseAlbum")) {
				param.put("is_kecheng", "2");
			}
		}
		OKHttpUtils.post("addgoodsorder", param, this,
				new BaseHttpHandler() {

					@Override
					public void onSuccess(Object data) {
						loading.setVisibility(View.INVISIBLE);
						ToolUtils.log_e("addgoodsorder = " + data.toString());
						JSONObject jo = (JSONObject) data;
						if (jo.optBoolean("res")) {
							// 成功
							try {
								// info is parsed again only to pass its "id" as p_id; any
								// exception while building the intent is logged, and the screen
								// stays open.
								JSONObject jsonObject = new JSONObject(info);
								Intent intent = new Intent(
										DingDanConfirmActivity.this,
										ZhifuOrChongzhiActivty.class);
								intent.putExtra("type", 4);
								intent.putExtra(
										"title",
										getResources().getString(
												R.string.dingdan_zhifu));
								intent.putExtra("pid", jo.optString("id"));
								intent.putExtra("p_id", jsonObject.optString("id"));

								// 购买的是普通商品，就把名字放在主题名字上

								String name = param.get("goods_name");
								// Courses have no "topictitle", so goods_name is empty and their
								// "title" is used as the payment subject.
								String subject = TextUtils.isEmpty(name) ? goodsInfoJo
										.optString("title") : name;

								intent.putExtra("tag", tag);
								// 主题名字
								intent.putExtra("subject", subject);
								// realPayMoney is truncated to an int for the payment screen.
								intent.putExtra("price", (int) realPayMoney);
								intent.putExtra(
										"body",
										getResources().getString(
												R.string.dingdan_shangpin)
												+ goodsInfoJo.optString("message"));
								startActivity(intent);
								// The screen closes once payment starts, so Back does not return
								// to the confirmed order.
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// 失败
							AppConfig
									.showToast(getResources().getString(
											R.string.zhifu_fail)
											+ jo.optString("msg"));
						}
					}

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
						AppConfig.showFailToast();
					}
				});
	}

	/**
	 * 提交输入的优惠码
	 */
	private void postYouHui(String vcode) {
		String idStr = goodsInfoJo.optString("id");

		final String goodsId = TextUtils.isEmpty(idStr) ? goodsInfoJo
				.optString("goodId") : idStr;

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("vcode", vcode);
		params.put("goods_id", goodsId);

		// Courses and albums are sent as goods_type 2; everything else, including a null tag, is
		// sent as 1.
		if (tag != null && (tag.equals("Course") || tag.equals("CourseAlbum"))) {
			params.put("goods_type", "2");
		} else {
			// 实物商品
			params.put("goods_type", "1");
		}

		OKHttpUtils
				.post("vcode_reg", params, this, new BaseHttpHandler() {

					@Override
					public void onSuccess(Object data) {
						loading.setVisibility(View.INVISIBLE);

						final JSONObject jo = (JSONObject) data;

						if (jo != null) {
							String res = jo.optString("res");
							// A "false" result shows the server message, but a "data" object in
							// the same reply is still applied below.
							if (!TextUtils.isEmpty(res) && res.equals("false")) {
								String msg = jo.optString("msg");
								ToastUtils.show(DingDanConfirmActivity.this, msg);
							}
							JSONObject joo = ((JSONObject) data)
									.optJSONObject("data");
							if (joo != null) {
								// { "res": "true", "msg": "成功", "data": { "name":
								// "", "vcode": "1", "prizenum": "0.01", "goods_type":
								// "2" }
								String prizeNum = joo.optString("prizenum");
								Double prizeNums = Double.parseDouble(prizeNum);
								// The previous discount, scaled by 100, is added back before
								// formatting to get the pre-discount amount, so applying a second
								// code does not subtract twice.
								String yuanshiStr = ToolUtils
										.parseDecimalFomat(realPayMoney
												+ Math.round(youhuiPrize * 100.0));
								youhuiPrize = prizeNums;
								Double yuanshi = Double.parseDouble(yuanshiStr);
								// 实付款
								realPayMoney = yuanshi - prizeNums;

								// The result is formatted to exactly two decimals, for example
								// 12.3 becomes "12.30".
								DecimalFormat decimalFormat = new DecimalFormat(
										"0.00");// 小数不足2位时以0补足
								String p = decimalFormat.format(realPayMoney);

								realPayMoneyText.setText(getResources()
										.getString(R.string.dingdan_shifukuan)
										+ p
										+ getResources().getString(R.string.recent_yuan));

								// The shown amount is multiplied by 100 and stored again, so
								// "12.34" becomes 1234 in realPayMoney.
								realPayMoney = Math.round(Double.parseDouble(p) * 100.0);

							}
						}

					}

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
						ToastUtils.show(DingDanConfirmActivity.this, "暂时无法使用优惠码");
					}
				});

	}

}
