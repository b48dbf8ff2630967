/*
 * Presets the arguments of CangpinKuFragment, so the shared list opens with content type 1 and
 * goods type -111.
 */
package com.drabero.fragment;

import android.os.Bundle;

/**
 * 拍卖详情页：拍卖分类（goods_id "-111"，商城分类菜单里进入拍卖详情的那一项）下的拍品，
 * 列表、翻页和点进拍品详情都用藏品馆列表（CangpinKuFragment contentType 1）。
 */
public class PaiMaiDetailFragment extends CangpinKuFragment {

	public PaiMaiDetailFragment() {
		Bundle args = new Bundle();
		args.putInt("contentType", 1);
		args.putString("goodsType", "-111");
		setArguments(args);
	}
}
