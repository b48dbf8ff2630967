package com.drabero.myInterface;

/**
 * 文字中可点击部分(话题、用户名等)被点击时回调, str 为被点击的文字
 */
public interface TextClickListener {
	void onTextClick(String str);
}
