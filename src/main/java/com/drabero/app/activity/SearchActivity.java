/*
 * A search screen with a query box and three category tabs (recent posts/works, users, events).
 * Each search swaps one result fragment into huodong_fragment, and searchType picks which one.
 * Tapping a tab changes the type and re-runs the search when text is present. A launcher can fix
 * the type through the "searchType" extra, which hides the tabs. Each result fragment is created
 * once with arguments and later reused through setSearchKey. onCreate also sizes the tabs to the
 * screen width and opens the keyboard one second later through a Timer and Handler.
 */
package com.drabero.app.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.fragment.CircleAndFollowRecentFragment;
import com.drabero.fragment.HuodongFragment;
import com.drabero.fragment.MyFriendListFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Cached result fragments, one per category. Each is created on its category's first search
     * and reused afterwards.
     */
    private CircleAndFollowRecentFragment resuFragment_1;
    private HuodongFragment resuFragment_2;
    private MyFriendListFragment resuFragment_3;
    //1近况作品，2活动，3用户
    private int searchType = 1;
    /**
     * onCreate overwrites this with the "searchThisArtist" extra, which is null when the extra is
     * absent.
     */
    private String searchThisArtistRecent = "";// 在该艺术家的作品中搜索

    private EditText searchEdit;

    private ProgressBar loading;

    private RelativeLayout fenleiLayout1, fenleiLayout2, fenleiLayout3;
    private ImageView selectSgin1, selectSgin2, selectSgin3;

    //异步打开键盘
    private void syncOpenKeyBord() {
        // TimerTask runs on the timer's own thread, so it posts a message instead of touching the
        // view. Cancelling after the single run ends that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * Created without a Looper during activity construction, so it binds to the main thread, where
     * showing the keyboard is allowed. Only what == 1 is handled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ArtCircleApp.getInstance().showKeyBorad(searchEdit);
            }
        }


    };

    //改变当前搜索结果
    private void changeSearchResult(String searchKey) {

        // The argument bundle is built on every call but attached only when a fragment is first
        // created. Later searches pass just the new key through setSearchKey, so type and
        // searchThisArtist keep their first values.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle args = new Bundle();
        args.putString("searchKey", searchKey);

        // Type 16 reuses the recent-posts fragment with searchRecentType 6, while type 1 uses 0. A
        // type matching no branch adds no fragment but still commits an empty transaction.
        if(searchType == 1 || searchType == 16){
            args.putString("type", "search");
            args.putString("searchThisArtist", searchThisArtistRecent);
            if (searchType == 16) {
                args.putInt("searchRecentType", 6);
            } else {
                args.putInt("searchRecentType", 0);
            }
            if (resuFragment_1 == null) {
                resuFragment_1 = new CircleAndFollowRecentFragment();
                resuFragment_1.setArguments(args);
            } else {
            	resuFragment_1.setSearchKey(searchKey);
            }
            ft.replace(R.id.huodong_fragment, resuFragment_1);
        }else if(searchType == 2) {
        	args.putInt("comFrom", 3);
            if (resuFragment_2 == null) {
            	resuFragment_2 = new HuodongFragment();
                resuFragment_2.setArguments(args);
            }else {
            	resuFragment_2.setSearchKey(searchKey);
			}
            ft.replace(R.id.huodong_fragment, resuFragment_2);
		}else if(searchType == 3){
			// Only one branch runs per call, so this int "type" never meets the string "type" set
			// for the recent-posts search.
			args.putInt("type", 5);
			args.putString("searchKey", searchKey);
			if (resuFragment_3 == null) {
				resuFragment_3 = new MyFriendListFragment();
				resuFragment_3.setArguments(args);
			}else {
				resuFragment_3.setSearchKey(searchKey);
			}
			ft.replace(R.id.huodong_fragment, resuFragment_3);
		}
        ft.commit();
    }

    //按屏幕宽度分配分类标签的宽度
    private void resetTypeTagLayout() {

        // The usable width is the screen width minus 50 dp. Each label is measured at 15 dp text
        // plus 20 dp padding, and the text shrinks by 1 dp until all three fit. For example, with
        // 930 px usable and labels totalling 900 px, remain is (930 - 900) / 3 = 10, so each tab
        // gets its label width plus 10 px. Integer division drops up to 2 px.
        int screenWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, (75 - 25));
        int paddingSpace = DensityUtils.dp2px(this, 20);
        Paint paint = new Paint();
        int textSize = 15;
        paint.setTextSize(DensityUtils.dp2px(this, textSize));
        int font1 = (int) paint.measureText("近况/作品") + paddingSpace;
        int font2 = (int) paint.measureText("用户/艺术家") + paddingSpace;
        int font3 = (int) paint.measureText("近况/作品") + paddingSpace;

        //字体太长，做一遍缩放
        while (screenWidth < font1 + font2 + font3) {
            textSize -= 1;
            paint.setTextSize(DensityUtils.dp2px(this, textSize));
            font1 = (int) paint.measureText("近况/作品") + paddingSpace;
            font2 = (int) paint.measureText("用户/艺术家") + paddingSpace;
            font3 = (int) paint.measureText("展览/活动") + paddingSpace;
        }

        int remain = (screenWidth - (font1 + font2 + font3)) / 3;

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fenleiLayout1.getLayoutParams();
        params1.width = font1 + remain;
        fenleiLayout1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) fenleiLayout2.getLayoutParams();
        params2.width = font2 + remain;
        fenleiLayout2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) fenleiLayout3.getLayoutParams();
        params3.width = font3 + remain;
        fenleiLayout3.setLayoutParams(params3);
    }

    //开始搜索
    private void searchAction() {
        // An empty key shows a toast. Otherwise the keyboard is hidden before the results fragment
        // is swapped in.
        String searchKey = searchEdit.getText().toString();
        if (ToolUtils.isEmpty(searchKey)) {
            AppConfig.showToast("请输入搜索条件");
            return;
        }
        ArtCircleApp.getInstance().hideKeyBoard(searchEdit);
        changeSearchResult(searchKey);
    }

    //设置分类点击事件
    private void setSearchType(View v) {
        // All markers are cleared first and then the tapped tab is marked. Tapping the active tab
        // only restores its marker and returns without searching. Layout 2 maps to type 3 (users)
        // and layout 3 to type 2 (events), so tab order differs from the type numbers.
        selectSgin1.setVisibility(View.INVISIBLE);
        selectSgin2.setVisibility(View.INVISIBLE);
        selectSgin3.setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.searchActivity_fenlei1Layout:// 近况/作品
            {
                if (searchType == 1) {
                    selectSgin1.setVisibility(View.VISIBLE);
                    return;
                } else {
                    searchType = 1;
                    selectSgin1.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.searchActivity_fenlei2Layout:// 用户/艺术家
            {
                if (searchType == 3) {
                    selectSgin2.setVisibility(View.VISIBLE);
                    return;
                } else {
                    searchType = 3;
                    selectSgin2.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.searchActivity_fenlei3Layout:// 展览/活动
            {
                if (searchType == 2) {
                    selectSgin3.setVisibility(View.VISIBLE);
                    return;
                } else {
                    searchType = 2;
                    selectSgin3.setVisibility(View.VISIBLE);
                }
            }
            break;
        }

        // Re-search only when text is present. Otherwise searchAction would show its empty-input
        // toast on a plain tab switch.
        String searchKey = searchEdit.getText().toString();
        if (!ToolUtils.isEmpty(searchKey)) {
            searchAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        searchThisArtistRecent = getIntent().getStringExtra("searchThisArtist");

        this.loading = (ProgressBar) findViewById(R.id.loading);

        searchEdit = (EditText) findViewById(R.id.searchActivity_searchEdit);
        searchEdit.setOnEditorActionListener(this);

        // A nonzero extra fixes the category and hides the tab row. For type 1, the hint names the
        // artist by nickname, falling back to the real name and then the app name.
        int huiyuanFlag = getIntent().getIntExtra("searchType", 0);
        if(huiyuanFlag != 0){
        	findViewById(R.id.searchTypeSelectLayout).setVisibility(View.GONE);
        	this.searchType = huiyuanFlag;
        	if(searchType == 1){
            	String ArtName = AppConfig.getArtNickName();
            	if(ToolUtils.isEmpty(ArtName)){
            		ArtName = AppConfig.getArtRealName();
            	}
            	if (ToolUtils.isEmpty(ArtName)) {
            		ArtName = this.getResources().getString(R.string.app_name);
            	}
            	this.searchEdit.setHint(ArtName + "近况/作品");
            }
        }

        findViewById(R.id.backImageButton).setOnClickListener(this);
        TextView searchButton = (TextView) findViewById(R.id.searchActivity_searchText);
        searchButton.setOnClickListener(this);
        
        fenleiLayout1 = (RelativeLayout) findViewById(R.id.searchActivity_fenlei1Layout);
        fenleiLayout2 = (RelativeLayout) findViewById(R.id.searchActivity_fenlei2Layout);
        fenleiLayout3 = (RelativeLayout) findViewById(R.id.searchActivity_fenlei3Layout);
        fenleiLayout1.setOnClickListener(this);
        fenleiLayout2.setOnClickListener(this);
        fenleiLayout3.setOnClickListener(this);

        selectSgin1 = (ImageView) findViewById(R.id.selectSignImage1);
        selectSgin2 = (ImageView) findViewById(R.id.selectSignImage2);
        selectSgin3 = (ImageView) findViewById(R.id.selectSignImage3);

        // Must run after the three tab layouts are bound, because it rewrites their LayoutParams.
        // It uses the screen width rather than measured views, so it works before the first layout
        // pass.
        resetTypeTagLayout();
        syncOpenKeyBord();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard before finishing.
            case R.id.backImageButton:
            	ArtCircleApp.getInstance().hideKeyBoard(searchEdit);
                finish();
                break;
            case R.id.searchActivity_searchText:
                searchAction();
                break;
            case R.id.searchActivity_fenlei1Layout:
            case R.id.searchActivity_fenlei2Layout:
            case R.id.searchActivity_fenlei3Layout:
                setSearchType(v);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchAction();
                break;

            default:
                break;
        }
        return false;
    }


}
