/*
 * Uploads an artwork with the fixed topic type 6: images, a category, descriptive fields and an
 * optional sale section. The sellstatus switch is read through isSell by rows, checkInfo and
 * putParams, so one stored value shows or hides the sale rows, their checks and the sale
 * parameters. Prices are sent as whole cents.
 */
package com.drabero.fragment;

import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传作品（ReleaseActivity 类型 6）：图片、作品分类（SelectFenleiActivity 类型 60，即 getalbum&type=1）、
 * 名称、材质、年代、规格、介绍和视频链接。打开"出售"后再填商品类目、价格、运费和库存，与 ReleaseGoodsFragment
 * 一样价格和运费以分发出。
 */
public class ReleaseZuoPinFragment extends ReleaseFormFragment {

	/**
	 * Selling only when the stored value is exactly the string "1"; a missing or other value means
	 * not selling.
	 */
	private boolean isSell() {
		return "1".equals(info.optString("sellstatus"));
	}

	@Override
	protected int topicType() {
		return 6;
	}

	@Override
	protected ArrayList<Row> rows() {
		ArrayList<Row> rows = new ArrayList<Row>();
		rows.add(new Row("作品分类", "zuopinClass", ROW_CLASS, 60));
		rows.add(new Row("名称", "title", ROW_TEXT));
		rows.add(new Row("材质", "caizhi", ROW_TEXT));
		rows.add(new Row("年代", "age", ROW_YEAR));
		rows.add(new Row("规格", "chicun", ROW_SIZE));
		rows.add(new Row("出售", "sellstatus", ROW_SWITCH));
		// The sale rows exist only while isSell holds at the time rows() is built.
		if (isSell()) {
			rows.add(new Row("商品类目", "systemLeimu", ROW_CLASS, 3));
			rows.add(new Row("价格", "price", ROW_TEXT, 3));
			rows.add(new Row("运费", "yunfei", ROW_TEXT, 3));
			rows.add(new Row("库存", "kucun", ROW_TEXT, 2));
		}
		return rows;
	}

	@Override
	protected String contentKey() {
		return "message";
	}

	@Override
	protected boolean checkInfo() {
		// At least one image is required, and it is checked before the title.
		if (uploadList.isEmpty()) {
			AppConfig.showToast("请添加作品图片");
			return false;
		}
		if (ToolUtils.isEmpty(infoString("title"))) {
			AppConfig.showToast("请输入作品名称");
			return false;
		}
		if (isSell()) {
			if (info.optJSONObject("systemLeimu") == null) {
				AppConfig.showToast("请选择商品类目");
				return false;
			}
			if (ToolUtils.isEmpty(infoString("price"))) {
				AppConfig.showToast("请输入价格");
				return false;
			}
		}
		return true;
	}

	/** 元转分，空值为 0 */
	private String toCents(String yuan) {
		if (ToolUtils.isEmpty(yuan)) {
			return "0";
		}
		// Rounding absorbs float error: "12.34" gives 1233.9999…, which rounds to 1234.
		return String.valueOf((int) Math.round(Double.parseDouble(yuan) * 100));
	}

	@Override
	protected void putParams(HashMap<String, String> params) {
		params.put("topictitle", infoString("title"));
		params.put("message", infoString("message"));
		params.put("caizhi", infoString("caizhi"));
		params.put("age", infoString("age"));
		JSONObject cls = info.optJSONObject("zuopinClass");
		if (cls != null) {
			params.put("albumid", cls.optString("id"));
			params.put("arttype", cls.optString("name"));
		}
		// 与 ActionUtils 相反的对应：宽 width、长 height、高 long
		JSONObject chicun = info.optJSONObject("chicun");
		// Without a size object, none of width, height or long is sent.
		if (chicun != null) {
			params.put("width", chicun.optString("kuan"));
			params.put("height", chicun.optString("chang"));
			params.put("long", chicun.optString("gao"));
		}
		// Always sent as "1" or "0", even when the sale fields are skipped.
		params.put("sellstatus", isSell() ? "1" : "0");
		if (isSell()) {
			JSONObject leimu = info.optJSONObject("systemLeimu");
			// Relies on systemLeimu being set, which checkInfo demands while selling.
			params.put("gtype", leimu.optString("goods_id"));
			params.put("gtypename", leimu.optString("title"));
			params.put("sellprice", toCents(infoString("price")));
			params.put("yunfei", toCents(infoString("yunfei")));
			String kucun = infoString("kucun");
			// Blank stock defaults to "1", while blank freight becomes "0" through toCents.
			params.put("kucun", ToolUtils.isEmpty(kucun) ? "1" : kucun);
		}
	}
}
