/*
 * Hosts a ListRecentFragment configured from the intent extras, under a title and a back button. A
 * more-menu dialog opens a release overlay whose items slide up from the bottom. Each item starts
 * ReleaseActivity with its own release type, or starts the draft screen. Results from request
 * codes 456 and 457 are parsed from the "recent" extra and handed back to the fragment's
 * refreshData.
 */
package com.drabero.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.fragment.ListRecentFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListRecentActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * Created in onCreate; onActivityResult relies on it being set.
	 */
	ListRecentFragment listFragment;
 
	private LinearLayout  releaseMenuLayout;
	LinearLayout release_zuopin_layout;
	LinearLayout release_xiangce_layout;
	LinearLayout release_nianbiao_layout;
	LinearLayout release_wenzi_layout;
	LinearLayout release_meiti_layout;
	LinearLayout draft_layout;
	ImageButton release_cancel;
	private ImageButton backImgBtn;
	private int recentType = 6;
	
	private Dialog moreMenuDialog;
	/**
	 * The dialog's item positions follow this order: 0 opens the release menu, 1 does nothing, and
	 * 2 invites friends.
	 */
	private String moreMenuStr[] = new String[]{"发布","搜索","邀请好友"};
	
	private void hideReleaseMenuLayout(){
		// A single animation instance is shared by all six items, so they slide out together while
		// the overlay fades.
		TranslateAnimation animHide = ArtCircleApp.getInstance().translateAnimation_toBottom();
		
		release_wenzi_layout.startAnimation(animHide);
		release_wenzi_layout.setVisibility(View.INVISIBLE);
		
		release_meiti_layout.startAnimation(animHide);
		release_meiti_layout.setVisibility(View.INVISIBLE);
		
		release_nianbiao_layout.startAnimation(animHide);
		release_nianbiao_layout.setVisibility(View.INVISIBLE);
		
		release_zuopin_layout.startAnimation(animHide);
		release_zuopin_layout.setVisibility(View.INVISIBLE);
		
		release_xiangce_layout.startAnimation(animHide);
		release_xiangce_layout.setVisibility(View.INVISIBLE);
		
		draft_layout.startAnimation(animHide);
		draft_layout.setVisibility(View.INVISIBLE);

		
		releaseMenuLayout.startAnimation(ArtCircleApp.getInstance().getAlphaAnimation_hide());
		releaseMenuLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Lays the top row at 3/7 of the screen height minus 55dp. For example, 1920 - 165 = 1755
	 * gives a top margin of 752. The horizontal gap splits the spare width into four. For example,
	 * a width of 1080 with 300-wide items and 10dp = 30 gives (1080 - 900 - 30) / 4 = 37. The gap
	 * is applied only when lp.width is a fixed size; match_parent and wrap_content are negative.
	 * The whole step is skipped once the margin already matches.
	 */
	private void resetReleaseMenuLayoutParams() {
		int width = DensityUtils.getScreenWidth(this);
		int height = DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 55);
		int topMargin = height*3/7;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)release_zuopin_layout.getLayoutParams();
		if (lp != null && lp.topMargin != topMargin) {
			lp.topMargin = topMargin;
			int menuWidth = lp.width;
			ToolUtils.log_e("menuWidth = " + menuWidth);
			int wGap = 0;
			if (menuWidth > 0) {
				wGap = (width - menuWidth*3 - DensityUtils.dp2px(this, 10))/4;
				lp.leftMargin = wGap;
				lp.rightMargin = wGap;
			}
			release_zuopin_layout.setLayoutParams(lp);
			
			lp = (RelativeLayout.LayoutParams)release_xiangce_layout.getLayoutParams();
			lp.topMargin = topMargin;
			release_xiangce_layout.setLayoutParams(lp);
				
			lp = (RelativeLayout.LayoutParams)release_nianbiao_layout.getLayoutParams();
			lp.topMargin = topMargin;
			release_nianbiao_layout.setLayoutParams(lp);
			if (wGap > 0) {
				lp = (RelativeLayout.LayoutParams)release_wenzi_layout.getLayoutParams();
				lp.leftMargin = wGap;
				lp.rightMargin = wGap;
				release_wenzi_layout.setLayoutParams(lp);
			}
			
		}
	}
	
	/**
	 * Built once on first use and then reused. Releasing requires a login; otherwise the login
	 * screen opens instead.
	 */
	private void showMoreMenuDialog() {
		if (moreMenuDialog == null) {
			ArrayList<DialogListAdapter.ListDialogData> listData = new ArrayList<DialogListAdapter.ListDialogData>();
			for (int i=0;i<moreMenuStr.length;i++) {
				listData.add(new DialogListAdapter.ListDialogData(moreMenuStr[i]));
			}
			moreMenuDialog = DialogUtils.createListDialog(ListRecentActivity.this, "", new DialogListAdapter(this, listData), new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(position == 0){
						if (AppConfig.isNotLogin()) {
							SwitchActivityUtils.startLoginActivity(ListRecentActivity.this);
						} else {
							showReleaseMenuLayout();
						}
					}else if (position == 1) {
						
					}
					else if (position == 2) {
						Intent invite_friends = new Intent(ListRecentActivity.this,InviteFriends.class);
						startActivity(invite_friends);
					}
					moreMenuDialog.dismiss();

				}
			});
			
		}
		
		moreMenuDialog.show();		
	}
	
	private void showReleaseMenuLayout(){
		// The margins must be set before the slide-in so that the items animate from their final
		// places.
		resetReleaseMenuLayoutParams();

		releaseMenuLayout.startAnimation(ArtCircleApp.getInstance().getAlphaAnimation_show());
		releaseMenuLayout.setVisibility(View.VISIBLE);
		// Routes taps on the overlay itself to onClick, which ignores its id.
		releaseMenuLayout.setOnClickListener(this);

		TranslateAnimation anim = ArtCircleApp.getInstance().translateAnimation_fromBottom();
		release_wenzi_layout.startAnimation(anim);
		release_wenzi_layout.setVisibility(View.VISIBLE);
		
		release_meiti_layout.startAnimation(anim);
		release_meiti_layout.setVisibility(View.VISIBLE);
		
		release_nianbiao_layout.startAnimation(anim);
		release_nianbiao_layout.setVisibility(View.VISIBLE);
		
		release_zuopin_layout.startAnimation(anim);
		release_zuopin_layout.setVisibility(View.VISIBLE);
		
		release_xiangce_layout.startAnimation(anim);
		release_xiangce_layout.setVisibility(View.VISIBLE);
		
		draft_layout.startAnimation(anim);
		draft_layout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An empty or invalid "recent" string leaves jo null, so the fragment is not refreshed.
		// super is called in every case.
		if (resultCode == Activity.RESULT_OK) {
			JSONObject jo = null;
			if (data != null) {
				String strRecent = data.getStringExtra("recent");
				if (!ToolUtils.isEmpty(strRecent)) {
					try {
						jo = new JSONObject(strRecent);
					} catch (JSONException e) {
					}
				}
			}
			if (jo != null) {
				jo.optInt("topictype");
				// 456 refreshes with mode 2. 457 uses mode 3 when "del" is true and mode 2
				// otherwise.
				if(requestCode == 456){
					 listFragment.refreshData(jo, 2);
				}else if (requestCode == 457) {
					int index = 2;
					if (jo.optBoolean("del")) {
						index = 3;
					}
					listFragment.refreshData(jo, index);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onClick(View v) {
		// Each release item sets its type code: 17 media, 9 text, 13 chronology, 7 recent, 6
		// works. Any screen started here also hides the menu, while cancel only hides it.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.backImgButton:
			finish();
			break;
		case R.id.draft_layout:
			intent = new Intent(this,MyDraft.class);
			break;
		case R.id.release_cancel:
			hideReleaseMenuLayout();
			break;
		case R.id.release_meiti_layout:
			intent = new Intent(this,ReleaseActivity.class);
			intent.putExtra("releaseType",17);
			intent.putExtra("pageTitle","媒体报道");
			break;
		case R.id.release_wenzi_layout:
			intent = new Intent(this,ReleaseActivity.class);
			intent.putExtra("releaseType",9);
			intent.putExtra("pageTitle","评论文字");
			break;
		case R.id.release_nianbiao_layout:
			intent = new Intent(this,ReleaseActivity.class);
			intent.putExtra("releaseType",13);
			intent.putExtra("pageTitle","艺术年表");
			break;
		case R.id.release_xiangce_layout:
			intent = new Intent(this,ReleaseActivity.class);
			intent.putExtra("releaseType", 7);
			intent.putExtra("pageTitle","近况");
			break;
		case R.id.release_zuopin_layout:
			intent = new Intent(this,ReleaseActivity.class);
			intent.putExtra("releaseType",6);
			intent.putExtra("pageTitle","作品");
			break;
		default:
			break;
		}
		
		if (intent != null) {
			startActivity(intent);
			hideReleaseMenuLayout();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.activity_recentlist);
		
		String title = getIntent().getStringExtra("title");
		int cataId = getIntent().getIntExtra("cataId", 0);
		recentType  = getIntent().getIntExtra("recentType", 6);
		
		// The "title" extra must be present, since contains is called on it. Each "|" in it
		// becomes a line break.
		if (title.contains("|")) {
			String newTitle = title.replace("|", "\n");
			TextView titleView = (TextView) findViewById(R.id.recentList_title);
			titleView.setText(newTitle);
		}else {
			TextView titleView = (TextView) findViewById(R.id.recentList_title);
			titleView.setText(title);
		}
		
		// The fragment reads its list settings from these arguments. cataId and group default to
		// 0, recentType defaults to 6, and ownerId may be null.
		FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
		listFragment = new ListRecentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("cataId", cataId);
		bundle.putInt("recentType", recentType);
		bundle.putString("ownerId", getIntent().getStringExtra("ownerId"));
		bundle.putInt("group", getIntent().getIntExtra("group", 0));
		listFragment.setArguments(bundle);
		
		fragment.replace(R.id.content_fragment, listFragment);
		fragment.commit();

		backImgBtn = (ImageButton) findViewById(R.id.backImgButton);
		backImgBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
