/*
 * Keeps a catalogue of named emoji images and turns text containing [name] markers into Spanned
 * text with inline images. Two parallel arrays pair names with raw resources by index; the static
 * list emojis is built from them at class load and rebuilt by initializeEmoji into a paged
 * keyboard layout. Conversion escapes the text, turns newlines into <br>, swaps known markers for
 * img tags through decodeEmoji, and lets Html.fromHtml fetch each image by name from an
 * ImageGetter. Every lookup scans the shared list, so it reflects whichever layout was built last.
 */
package com.drabero.utils.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.drabero.app.R;
import com.drabero.utils.DensityUtils;

import java.util.ArrayList;

public class Emoji {
	public int resourceId;
	public String text;

	/**
	 * Shared by all lookups and keyboard pages; initializeEmoji replaces its contents, and
	 * getEmoji indexes into whichever layout is current.
	 */
	public static ArrayList<Emoji> emojis;

	/**
	 * Name i pairs with resource i in _resourceId; both arrays hold 52 entries and must keep the
	 * same length and order.
	 */
	private static final String[] _texts = new String[] { "bishi", "ciya", "dabing", "danu", "deyi", "fadai", "fendou", "guzhang", "haha", "haixiu", "haqian", "hua", "huaixiao", "jingkong", "jingya", "kafei",
			"keai", "kelian", "kiss", "ku", "kuaikule", "lenghan", "liulei", "liwu", "love", "nanguo", "ok", "peifu", "pizui", "qiang", "qinqin", "ruo", "se", "shengli", "shuai", "shuijiao", "taiyang",
			"touxiao", "tu", "wabi", "weiqu", "weixiao", "wen", "woshou", "yinxian", "yongbao", "yueliang", "yun", "zaijian", "zhadan", "zhemo", "zhutou" };
	private static final int[] _resourceId = new int[] { R.raw.bishi, R.raw.ciya, R.raw.dabing, R.raw.danu, R.raw.deyi, R.raw.fadai, R.raw.fendou, R.raw.guzhang, R.raw.haha, R.raw.haixiu, R.raw.haqian,
			R.raw.hua, R.raw.huaixiao, R.raw.jingkong, R.raw.jingya, R.raw.kafei, R.raw.keai, R.raw.kelian, R.raw.kiss, R.raw.ku, R.raw.kuaikule, R.raw.liuhan, R.raw.liulei, R.raw.liwu, R.raw.love, R.raw.nanguo, R.raw.ok,
			R.raw.peifu, R.raw.pizui, R.raw.qiang, R.raw.qinqin, R.raw.ruo, R.raw.se, R.raw.shengli, R.raw.shuai, R.raw.shuijiao, R.raw.taiyang, R.raw.touxiao, R.raw.tu, R.raw.wabi, R.raw.weiqu,
			R.raw.weixiao, R.raw.wen, R.raw.woshou, R.raw.yinxian, R.raw.yongbao, R.raw.yueliang, R.raw.yun, R.raw.zaijian, R.raw.zhadan, R.raw.zhemo, R.raw.zhutou };

	static {

		// Default list: one entry per resource in array order, with no delete keys or padding.
		emojis = new ArrayList<Emoji>();

		for (int i = 0; i < _resourceId.length; i++) {
			emojis.add(new Emoji(_resourceId[i], _texts[i]));
		}
	}

	private Emoji(int resourceId, String text) {

		this.resourceId = resourceId;
		this.text = text;
	}

	public static Spanned convertToSpanned(String text, Context context) {
		String data = "";
		StringBuilder stringBuilder = new StringBuilder();

		// Escaping first means < and & in user text cannot form tags. Example: "a\nb" becomes
		// "a<br>b"; trailing newlines are lost because split drops trailing empty strings.
		if (!TextUtils.isEmpty(text)) {
			String htmlEncode = TextUtils.htmlEncode(text);
			String[] lines = htmlEncode.split("\n");
			for (String line : lines) {
				stringBuilder.append(line).append("<br>");
			}
			data = stringBuilder.toString();
			if (data.endsWith("<br>")) {
				data = data.substring(0, data.length() - "<br>".length());
			}
		}

		// 将表情字符串转换成html标签
		String emojiText = decodeEmoji(data);
		return Html.fromHtml(emojiText, new ImageGetter(context), null);
	}

	/**
	 * Text after '[' is buffered until ']' and becomes an img tag only if it names a known emoji;
	 * otherwise the brackets are restored. "a[ku]b" gives a<img src="ku">b; "[xyz]" and "[]" stay
	 * unchanged; an unclosed "[ab" is flushed at the end.
	 */
	static public String decodeEmoji(String html) {
		StringBuilder text = new StringBuilder();
		StringBuilder emoji = new StringBuilder();
		boolean isEmoji = false;

		for (char c : html.toCharArray()) {
			if (c == '[') {
				isEmoji = true;
				// A second '[' before ']' flushes the buffer, so in "[a[ku]" only the inner marker
				// is replaced.
				text.append(emoji);
				text.append(c);
				emoji = new StringBuilder();
			} else if (isEmoji) {
				if (c == ']') {
					isEmoji = false;
					String emojiText = emoji.toString();
					Emoji em = null;
					if (!TextUtils.isEmpty(emojiText)) {
						em = Emoji.getEmojiByText(emojiText);
					}
					if (em != null) {
						String img = "<img src=\"" + emoji.toString() + "\">";
						// Drops the '[' appended when the marker opened; it is still last because
						// marker contents went to the separate buffer.
						text.deleteCharAt(text.length() - 1);
						text.append(img);
					} else {
						text.append(emojiText).append("]");
					}
					emoji = new StringBuilder();
				} else {
					emoji.append(c);
				}
			} else {
				text.append(c);
			}
		}
		if (isEmoji) {
			text.append(emoji);
		}
		return text.toString();
	}

	private static class ImageGetter implements Html.ImageGetter {

		private Context _context;

		public ImageGetter(Context context) {

			this._context = context;
		}

		@Override
		public Drawable getDrawable(String source) {

			int resId = 0;
			if (Emoji.getEmojiByText(source) != null) {
				resId = Emoji.getEmojiByText(source).resourceId;
			}
			Drawable drawable = ContextCompat.getDrawable(_context, resId);
			// Drawn at 30% of the image's intrinsic size.
			drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.3), (int) (drawable.getIntrinsicHeight() * 0.3));
			return drawable;
		}

	}

	public static Emoji getEmoji(int index) {
		return emojis.get(index);
	}

	/**
	 * Linear scan by exact name; delete and padding entries have empty names, which decodeEmoji
	 * never looks up.
	 */
	public static Emoji getEmojiByText(String text) {
		if (emojis != null) {
			for (Emoji e : emojis) {
				if (e.text.equals(text)) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Same pipeline as convertToSpanned, but each image is a 20dp square.
	 */
	public static Spanned getSpanned(String text, Context context) {
		String data = "";
		if (!TextUtils.isEmpty(text)) {
			String[] lines = TextUtils.htmlEncode(text).split("\n");
			for (String line : lines) {
				data += line + "<br>";
			}
			if (data.endsWith("<br>")) {
				data = data.substring(0, data.length() - "<br>".length());
			}
		}

		return Html.fromHtml(decodeEmoji(data), new ImageGetterWithSideLength(context, DensityUtils.dp2px(context, 20)), null);
	}

	/**
	 * The text is not HTML-escaped here, so any markup in it is interpreted, and maxEms is used
	 * directly as the image side in pixels.
	 */
	public static Spanned getSpanned(String text, Context context, int maxEms) {
		String data = "";
		if (!TextUtils.isEmpty(text)) {
			String[] lines = text.split("\n");
			for (String line : lines) {
				data += line + "<br>";
			}
			if (data.endsWith("<br>")) {
				data = data.substring(0, data.length() - "<br>".length());
			}
		}

		return Html.fromHtml(decodeEmoji(data), new ImageGetterWithSideLength(context, maxEms), null);
	}

	/**
	 * Lays emojis out page by page, with the delete key in each page's last slot and padding after
	 * the final emoji. With 52 resources and 28 columns: 2 pages, deletes at 27 and 55, blanks at
	 * 53 and 54.
	 */
	public static void initializeEmoji(int oneScreenNum) {

		int columns = oneScreenNum;
		Emoji.emojis = new ArrayList<Emoji>();

		// Each page holds columns - 1 emojis plus a delete key, so this is a ceiling division, and
		// columns must be at least 2. With 36 slots: (52 + 34) / 35 = 2 pages.
		int pageNum = (_resourceId.length + columns - 2) / (columns - 1);

		// the last slot of every page is the delete key
		for (int index = 0; index < pageNum * columns; index++) {
			if ((index + 1) % columns == 0 && (index != 0)) {
				emojis.add(new Emoji(R.drawable.delete_emoji_selector, ""));

			} else if (index >= _resourceId.length + pageNum - 1) {
				emojis.add(new Emoji(0, ""));
			} else {
				// Subtracts the delete keys placed before this slot; with 36 slots, index 36 maps
				// to resource 35.
				int i = index - (index + 1) / columns;
				emojis.add(new Emoji(_resourceId[i], _texts[i]));
			}
		}
	}

	public static int size() {

		return emojis.size();
	}

	private static class ImageGetterWithSideLength implements Html.ImageGetter {
		private Context _context;
		private int _sideLength;

		public ImageGetterWithSideLength(Context context, int sideLength) {

			this._context = context;
			this._sideLength = sideLength;
		}

		@Override
		public Drawable getDrawable(String source) {

			Emoji emoji = getEmojiByText(source);
			// Padding entries have resource id 0, and unknown names return null, so neither gets a
			// drawable.
			if (emoji != null && emoji.resourceId != 0) {

				// 设置大小
				Drawable drawable = ContextCompat.getDrawable(_context, emoji.resourceId);
				drawable.setBounds(0, 0, _sideLength, _sideLength);
				return drawable;
			}
			return null;
		}

	}
}
