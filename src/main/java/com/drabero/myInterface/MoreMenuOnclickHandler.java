package com.drabero.myInterface;

/**
 * 列表项"更多"按钮点击时回调, isMine 为该项是否属于当前用户
 */
public interface MoreMenuOnclickHandler {
	void moreMenuOnclick(boolean isMine);
}
