/*
 * Hosts a CircleAndFollowRecentFragment set up from the launching intent, and drives its search
 * from this screen. onCreate copies the intent extras into fields and into the fragment's
 * arguments. After that, the keyboard search action, the cancel button and the album picker each
 * push a search key or album id into that fragment. The album list is fetched over HTTP when first
 * needed and kept in a cached list dialog. The save text puts guanlianArray into the result
 * intent, which reaches a caller only if it used startActivityForResult.
 */
package com.drabero.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.fragment.CircleAndFollowRecentFragment;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllGuanlianActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener{
	private CircleAndFollowRecentFragment guanlianResutFragment;
	private String searchThisArtistRecent = "";
	private int searchRecentType = 0;
	private boolean isAllGuanlianData = false;//是否是展示关联所有记录
	private String recentIds;
	/**
	 * Taken from the "guanlianData" extra. It is forwarded to the fragment only when isGuanlian is
	 * set, and it is what the save text returns as "resultGuanlian".
	 */
	private ArrayList<String> guanlianArray;
	private boolean isGuanlian = false;
	/**
	 * Album entries from the getalbum response. Each entry's "name" labels a dialog row, and its
	 * "id" is the value sent to the fragment.
	 */
	private JSONArray zuopinAblumidArray;
	/**
	 * Built after the first array response and reused afterwards. It stays null after a failed or
	 * non-array response, so the next tap sends the request again.
	 */
	private Dialog chooseAblumidDialog = null;
	private ProgressBar progressbar;
	private EditText recentEdit;
	private Button selectAblumidBtn;
	private ImageButton cancelSearchImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout is set so the visibility choices and fragment
		// arguments below can use them. Missing boolean and int extras default to false and 0;
		// missing strings and the list stay null.
		searchThisArtistRecent = getIntent().getStringExtra("searchThisArtist");
		searchRecentType = getIntent().getIntExtra("searchRecentType", 0);
		isAllGuanlianData = getIntent().getBooleanExtra("isAllGuanlianData", false);
		recentIds = getIntent().getStringExtra("recentIds");
		isGuanlian = getIntent().getBooleanExtra("guanlian", false);
		guanlianArray = getIntent().getStringArrayListExtra("guanlianData");
		setContentView(R.layout.activity_all_guanlian);
		
		initNavigationBar();
		findViewById( R.id.searchActivity_backImgBtn).setOnClickListener(this);
		progressbar = (ProgressBar) findViewById(R.id.loading);
		recentEdit = (EditText) findViewById(R.id.searchActivity_searchEdit);
		recentEdit.setOnEditorActionListener(this);
		((TextView) findViewById(R.id.searchActivity_saveText)).setOnClickListener(this);
		cancelSearchImg = (ImageButton) findViewById(R.id.cancelSearchImg);
		cancelSearchImg.setOnClickListener(this);
		selectAblumidBtn= (Button) findViewById(R.id.searchActivity_selectAlbumidBtn);
		
 		// The fragment receives the same flags under its own keys, where isAllGuanlianData goes in
 		// as "isAllGuanlian", plus a fixed "type" of "search".
 		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		Bundle b = new Bundle();
		b.putString("type", "search");
		b.putString("searchThisArtist", searchThisArtistRecent);
		b.putInt("searchRecentType", searchRecentType);
		b.putBoolean("isAllGuanlian", isAllGuanlianData);
		b.putString("recentIds", recentIds);
		b.putBoolean("guanlian", isGuanlian);
		b.putInt("searchRecentType", searchRecentType);
		// In guanlian mode the extra navigation bar is hidden and the list is passed on; otherwise
		// the fragment gets no "guanlianData" at all.
		if(isGuanlian){
			findViewById( R.id.guanlian_navigationbar).setVisibility(View.GONE);
			b.putStringArrayList("guanlianData", guanlianArray);
		}
		if(isAllGuanlianData){
			findViewById(R.id.titleBarLayout).setVisibility(View.GONE);
		}
		guanlianResutFragment = new CircleAndFollowRecentFragment();
		guanlianResutFragment.setArguments(b);
 		trans.replace(R.id.huodong_fragment, guanlianResutFragment);
		trans.commit();
		
		// The album picker is wired up only for search type 6. For other types the button keeps
		// its layout visibility and has no click listener.
		if(searchRecentType==6){
			selectAblumidBtn.setVisibility(View.VISIBLE);
			selectAblumidBtn.setOnClickListener(this);
		}
	}

	private void initNavigationBar() {
 		((TextView) findViewById(R.id.navTitle)).setText("已关联");
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
		case R.id.searchActivity_backImgBtn:
			finish();
			break;
		case R.id.searchActivity_saveText:
			// Reuses the launching intent as the result, so the original extras travel back
			// together with "resultGuanlian".
			Intent it = getIntent();
			it.putStringArrayListExtra("resultGuanlian", guanlianArray);
			setResult(Activity.RESULT_OK, it);
			finish();
			break;
		case R.id.cancelSearchImg:
			// Clearing sends an empty key to the fragment. Any album label set earlier on the
			// button is left as it is.
			guanlianResutFragment.setSearchKey("");
			recentEdit.setText("");
			cancelSearchImg.setVisibility(View.INVISIBLE);
			break;
		case R.id.searchActivity_selectAlbumidBtn:
			getZuopinAblumidData();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Position indexes zuopinAblumidArray directly, because the dialog rows were built from it in
	 * the same order. Picking an album clears the text box and shows the album name on the button.
	 */
	private void ablumidSelectAction(int position) {
		JSONObject itemObject = zuopinAblumidArray.optJSONObject(position);
		String ablumid = itemObject.optString("id");
  		selectAblumidBtn.setText(itemObject.optString("name"));
		recentEdit.setText("");
		guanlianResutFragment.setSearchAblumid(ablumid);
	}
	
	private void getZuopinAblumidData() {
		if (chooseAblumidDialog != null) {
			showAblumidDilog();
			return;
		}
		progressbar.setVisibility(View.VISIBLE);
		// Requests the current user's albums with type 1. The progress bar stays visible until
		// either callback hides it.
		String url = "getalbum&type=1&uid="+ AppConfig.getUid();
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				progressbar.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}

			@Override
			public void onSuccess(Object responseData) {
				progressbar.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("fenlei data = " + responseData.toString());
				// A JSON array is the album list. Any other response is cast to a JSONObject and
				// its "msg" is shown as a toast.
				if (responseData instanceof JSONArray) {
					zuopinAblumidArray = (JSONArray) responseData;
					showAblumidDilog();
				} else {
					JSONObject jsonObject = (JSONObject) responseData;
					String msg = jsonObject.optString("msg");
					AppConfig.showToast(msg);
				}
			}
		});
	}
	
	
	private void showAblumidDilog() {
		// Rows are built only once, from the array as it was at the first show; later calls just
		// reshow the cached dialog.
		if (chooseAblumidDialog == null) {
			ArrayList<DialogListAdapter.ListDialogData> dataArrayList = new ArrayList<DialogListAdapter.ListDialogData>();
			int arrayLength = zuopinAblumidArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject object = zuopinAblumidArray.optJSONObject(i);
				dataArrayList.add(new DialogListAdapter.ListDialogData(object.optString("name")));
			}
			chooseAblumidDialog = DialogUtils.createListDialog(this, "",  new DialogListAdapter(this, dataArrayList), new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Each tap applies the selection and closes the dialog, while the
							// dialog object itself is kept for reuse.
							ablumidSelectAction(position);
 							chooseAblumidDialog.dismiss();
						}
					});
		}
		chooseAblumidDialog.show();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			searchAction();
			break;
		}
		// Returning false lets the framework go on with its default handling of the action,
		// whatever the action id is.
		return false;
	}
	
	private void searchAction() {
		String condition = recentEdit.getText().toString();
		// An empty box only shows a hint toast and leaves the current search untouched. Otherwise
		// the keyboard is hidden, the cancel button appears, the album button goes back to its
		// placeholder label, and the key goes to the fragment.
		if(ToolUtils.isEmpty(condition)){
			AppConfig.showToast("请输入搜索条件");
		}else{
			ArtCircleApp.getInstance().hideKeyBoard(recentEdit);
			cancelSearchImg.setVisibility(View.VISIBLE);
			selectAblumidBtn.setText("选择分类");
 			guanlianResutFragment.setSearchKey(condition);
		}
	}

	

}
