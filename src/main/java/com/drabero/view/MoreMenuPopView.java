/*
 * A full-width popup menu built from one inflated layout that exposes each share row and action
 * row as a public LinearLayout, so callers can show, hide or compare them. setItemClickListener
 * sends clicks on all fourteen rows, the cancel button and the popup's root view to one listener,
 * which must tell them apart by view. Nothing in this class dismisses the window.
 * setMenuItemVisibility chooses the visible action rows from ownership, admin status and two
 * flags, and it never changes the seven share rows.
 */
package com.drabero.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;

public class MoreMenuPopView extends PopupWindow {
	private View moreMenuView;
	private View.OnClickListener itemClickListener;
	public MoreMenuPopView(Activity context){
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		moreMenuView = inflater.inflate(R.layout.more_ment_pop_layout, null);
	    this.setContentView(moreMenuView);
	    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    // Being focusable and outside-touchable with a background set lets a touch outside the
	    // content dismiss the popup.
	    this.setFocusable(true);
	    this.setOutsideTouchable(true);
	    this.setAnimationStyle(R.style.popwin_anim_style);
	    ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black_overlay));
	    this.setBackgroundDrawable(dw);
	    
	    // The rows are looked up once in the inflated layout and kept in the public fields, so
	    // later setters and callers work on these same views.
	    moreMenu_pengyouquan = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shareTo_pengyouquan_layout);
	    moreMenu_xinlangweibo = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shareTo_weibo_layout);
	    moreMenu_weixinhaoyou = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shareTo_weixinhaoyou_layout);
	    moreMenu_QQkongjian = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shareTo_QQkongjian_layout);
	    moreMenu_duanxin = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shareTo_duanxin_layout);
	    moreMenu_copyLinks = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shareTo_fuzhilianjie_layout);
	    moreMenu_openInWebView = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_openByWebView_layout);
	    
	    moreMenu_jianding = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_jianding_layout);
	    moreMenu_chushou = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_chushou_layout);
	    moreMenu_shoucang = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shoucang_layout);
	    moreMenu_zhiding = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_zhiding_layout);
	    moreMenu_edit = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_bianji_layout);
	    moreMenu_delete = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_shanchu_layout);
	    moreMenu_jubao = (LinearLayout) moreMenuView.findViewById(R.id.moreMenu_jubao_layout);
	}
	public LinearLayout moreMenu_xinlangweibo;
	public LinearLayout moreMenu_pengyouquan;
	public LinearLayout moreMenu_weixinhaoyou;
	public LinearLayout moreMenu_QQkongjian;
	public LinearLayout moreMenu_duanxin;
	public LinearLayout moreMenu_copyLinks;
	public LinearLayout moreMenu_openInWebView;
	
	public LinearLayout moreMenu_jianding;
	public LinearLayout moreMenu_chushou;
	public LinearLayout moreMenu_shoucang;
	public LinearLayout moreMenu_zhiding;
	public LinearLayout moreMenu_edit;
	public LinearLayout moreMenu_delete;
	public LinearLayout moreMenu_jubao;
	
	/**
	 * This replaces the label text inside the zhiding row; it requires that row to contain a view
	 * with id zhiding_text.
	 */
	public void setMenu_zhiding(String str) {
		TextView tv = (TextView) moreMenu_zhiding.findViewById(R.id.zhiding_text);
		tv.setText(str);
	}

	/**
	 * Every row gets the same listener. The listener receives the clicked view and has to branch
	 * on its id or compare it with the public fields.
	 */
	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		moreMenu_pengyouquan.setOnClickListener(this.itemClickListener);
		moreMenu_xinlangweibo.setOnClickListener(this.itemClickListener);
		moreMenu_weixinhaoyou.setOnClickListener(this.itemClickListener);
		moreMenu_QQkongjian.setOnClickListener(this.itemClickListener);
		moreMenu_duanxin.setOnClickListener(this.itemClickListener);
		moreMenu_copyLinks.setOnClickListener(this.itemClickListener);
		moreMenu_openInWebView.setOnClickListener(this.itemClickListener);
		
		moreMenu_jianding.setOnClickListener(this.itemClickListener);
		moreMenu_chushou.setOnClickListener(this.itemClickListener);
		moreMenu_shoucang.setOnClickListener(this.itemClickListener);
		moreMenu_zhiding.setOnClickListener(this.itemClickListener);
		moreMenu_edit.setOnClickListener(this.itemClickListener);
		moreMenu_delete.setOnClickListener(this.itemClickListener);
		moreMenu_jubao.setOnClickListener(this.itemClickListener);
		// 取消按钮
		moreMenuView.findViewById(R.id.moreMenu_cancel).setOnClickListener(this.itemClickListener);
		// 弹出框空白区域
		moreMenuView.setOnClickListener(this.itemClickListener);
	}
	
	/**
	 * 弹出框 标记的显示和隐藏
	 * 
	 * @param XML_Zhiding		是否置顶
	 * @param isFavorite		是否收藏
	 * @param isDisabled		是否屏蔽
	 */
	public void setMenuItemVisibility(boolean XML_Zhiding, boolean isFavorite, boolean isDisabled){
		// If the first flag is false, a user group of 1 from AppConfig still makes isMyInfo true.
		boolean isMyInfo = XML_Zhiding;
		if (!isMyInfo){
			isMyInfo = (AppConfig.getUserGroup() == 1);//该用户是否管理员
		}
		
		// The jianding and chushou rows are hidden in every case. The five remaining action rows
		// get their visibility from the branches below.
		moreMenu_jianding.setVisibility(View.GONE);
		moreMenu_chushou.setVisibility(View.GONE);
		// The outcomes are as follows. Own or admin with isFavorite shows zhiding, edit, shoucang
		// and delete. Own or admin with neither flag shows only delete. Own or admin with
		// isDisabled but not isFavorite hides all five rows. Everyone else sees jubao and shoucang
		// when isFavorite is true, and nothing otherwise, so isDisabled matters only in the
		// own-or-admin, not-favourite case.
		if (isMyInfo){
			if (isFavorite){
				moreMenu_jubao.setVisibility(View.GONE);			//举报
				moreMenu_zhiding.setVisibility(View.VISIBLE);		//置顶	
				moreMenu_edit.setVisibility(View.VISIBLE);			//编辑
				moreMenu_shoucang.setVisibility(View.VISIBLE);		//收藏
				moreMenu_delete.setVisibility(View.VISIBLE);		//删除
			}else{
				// Example: XML_Zhiding false, user group 1, isFavorite false and isDisabled false
				// reach the inner else branch, which leaves delete as the only visible action row.
				if (isDisabled){
					moreMenu_jubao.setVisibility(View.GONE);			//举报
					moreMenu_zhiding.setVisibility(View.GONE);		//置顶	
					moreMenu_edit.setVisibility(View.GONE);			//编辑
					moreMenu_shoucang.setVisibility(View.GONE);		//收藏
					moreMenu_delete.setVisibility(View.GONE);		//删除
				}else{
					moreMenu_jubao.setVisibility(View.GONE);			//举报
					moreMenu_zhiding.setVisibility(View.GONE);		//置顶	
					moreMenu_edit.setVisibility(View.GONE);			//编辑
					moreMenu_shoucang.setVisibility(View.GONE);		//收藏
					moreMenu_delete.setVisibility(View.VISIBLE);		//删除
				}
			}
		}else if(!isMyInfo) {					//非本人评论
			if (isFavorite){
				moreMenu_jubao.setVisibility(View.VISIBLE);			//举报
				moreMenu_zhiding.setVisibility(View.GONE);		//置顶	
				moreMenu_edit.setVisibility(View.GONE);			//编辑
				moreMenu_shoucang.setVisibility(View.VISIBLE);		//收藏
				moreMenu_delete.setVisibility(View.GONE);		//删除
			}else{
				moreMenu_jubao.setVisibility(View.GONE);			//举报
				moreMenu_zhiding.setVisibility(View.GONE);		//置顶	
				moreMenu_edit.setVisibility(View.GONE);			//编辑
				moreMenu_shoucang.setVisibility(View.GONE);		//收藏
				moreMenu_delete.setVisibility(View.GONE);		//删除
			}
		}
	}
}
