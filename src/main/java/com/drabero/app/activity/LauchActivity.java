/*
 * Shows the launch screen and hands off to Home, passing along any "custom" push payload. onCreate
 * only finds the views and wires the enter button, and onResume calls gotoHome, which starts Home
 * and finishes this activity. The slideshow methods form one chain. getLauchImages fetches the
 * slide list, and buildImageViews loads each bitmap. Once every load has reported back, showNext
 * shows the first slide and starts a Timer. The Timer's ticks reach the main-thread handler, which
 * advances the slides through showNextPager and showImage.
 */
package com.drabero.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.Xcircleindicator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen: loads the slideshow images, cycles them on a timer with a cross-fade, and
 * forwards any push payload passed in the "custom" extra to Home, which dispatches it.
 */
public class LauchActivity extends BaseActivity {

	private ImageView lauchImageView;
	private ArrayList<Bitmap> bitMapArray;
	private ArrayList<JSONObject> bitMapInfoJo;
	private RelativeLayout lauchImagelayout;
	private Button enterHomeButton;
	private Xcircleindicator mXcircleindicator;
	private int  pageIndexCount;
	private long  lastPagerChangeTime;
	private int pageCount;
	private Timer timer;
	private int timerPeriod = 3000;
	private int timeOffset = 300;
	private ProgressBar loading;
	private ImageView logoImageView;
	private boolean isDestroy = false;
	
	/**
	 * Receives the timer's what=1 ticks on the main thread. A tick is skipped when the slide
	 * changed less than timerPeriod - timeOffset (2700 ms) ago. For example, a swipe at t=1000
	 * followed by a tick at t=3000 gives 2000 < 2700, so the tick is skipped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				long now = System.currentTimeMillis();
				if ((now - lastPagerChangeTime) > (timerPeriod - timeOffset)) {
					showNextPager();
				}
				
				
			}
			super.handleMessage(msg);
		}
	};
	
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 200;
	private int loadImageCount = 0;
	GestureDetector mygesture;
	
	/**
	 * Starts one Glide load per entry, and the loads may finish in any order. bitMapInfoJo is kept
	 * parallel to bitMapArray. A load counts toward loadImageCount whether it succeeds or fails,
	 * and showNext runs once all of them have reported.
	 */
	private void buildImageViews(final JSONArray logoImageInfoArray) {
		for (int i=0;i<logoImageInfoArray.length();i++) {
			JSONObject jo = logoImageInfoArray.optJSONObject(i);
			final String photo = jo.optString("photo");
			final JSONObject jo1 = jo;
			final int index = i;

			// Checked before each load is issued, so no further loads start once the flag is set.
			if(isDestroy){
				break;
			}
			Glide.with(this)
			.load(photo)
			.asBitmap()
			.into(new SimpleTarget<Bitmap>() {
				
				                   @Override
				                   public void onResourceReady(Bitmap resource,GlideAnimation<? super Bitmap> glideAnimation) {
				                   	//加载成功显示图片
		                   				if (bitMapArray.size()>0 && bitMapArray.size() > index) {
		                   					bitMapArray.add(index, resource);
		                   					bitMapInfoJo.add(index, jo1);
		                   				}else {
		                   					bitMapArray.add(resource);
		                   					bitMapInfoJo.add(jo1);
		                   				}
		               					loadImageCount = loadImageCount + 1;
		               					if (logoImageInfoArray.length() <= loadImageCount) {
		           								showNext();
		           							}
				                   }

				                   @Override
				                   public void onLoadFailed(Exception e, Drawable errorDrawable) {
				               		//加载失败也计入已加载数
				                	   loadImageCount = loadImageCount + 1;
				                	   if (logoImageInfoArray.length() <= loadImageCount) {
				                		   showNext();
				                	   }
				                   }
			         });
		}
	}
	/**
	 * Cancels the timer before recycling so that no new tick arrives. It also removes queued
	 * handler messages, so a tick posted before the cancel cannot call showImage on the emptied
	 * list.
	 */
	private void clearBitmapMemory() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		for (int i=0;i<bitMapArray.size();i++) {
			Bitmap b = bitMapArray.get(i);
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitMapArray.clear();
		handler.removeCallbacksAndMessages(null);
		
		lauchImagelayout.clearAnimation();
		System.gc();
	}
	
	/**
	 * isClear only controls the spinner. A JSONArray reply builds the slideshow, any other reply
	 * goes straight to Home, and a network failure offers a retry dialog.
	 */
	private void getLauchImages(final boolean isClear) {
		if (isClear) {
			loading.setVisibility(View.VISIBLE);
		}
		OKHttpUtils.get("indexslide&uid=10000", LauchActivity.this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object json) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("indexslide info = " + json.toString());
				if (json instanceof JSONArray) {
					JSONArray zh = (JSONArray) json;
					buildImageViews(zh);
				}else {
					gotoHome();	
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				showDialog("您的网络不通畅，无法连接到服务器。");
			}
		});
	}

	/**
	 * Moves the "custom" payload onto Home's intent and removes it from this one, so a second call
	 * does not forward it again.
	 */
	private void gotoHome() {
		Intent intent = new Intent(LauchActivity.this,Home.class);
		String customMsg = getIntent().getStringExtra("custom");
		if (customMsg != null && customMsg.length() > 0) {
			getIntent().removeExtra("custom");
			intent.putExtra("custom", customMsg);
		}
		
		startActivity(intent);
		finish();
		
	}

	/**
	 * type 1, 2 or 7 opens the notice centre on tab 1 when the user is the artist; otherwise it
	 * opens a private message to the artist. Types 3, 4 and 6 open the detail screen with tid
	 * passed as a string. Other types do nothing. Bad JSON, or a missing "type" or "tid", throws
	 * JSONException, which is swallowed.
	 */
	private void openActivityByPushMsg(String customMsg,Context context) {
		try {
			ToolUtils.log_e("customMsg = " + customMsg);
			JSONObject jo = new JSONObject(customMsg);
			int type = jo.getInt("type");
			if (type == 7 || type == 1 || type == 2) {
				String artid = AppConfig.getArtistId();
				if (AppConfig.getUid().equals(artid)) {
					//  进入通知中心的
					Intent intent = new Intent(context,NoticeActivity.class);
					intent.putExtra("index", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else {
					Intent intent = new Intent(context,PrivateMessage.class);
					intent.putExtra("touid", artid);
					intent.putExtra("subject", getString(R.string.letter));
					intent.putExtra("title", getString(R.string.letter));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}else if (type == 3 || type == 4 || type == 6) {
				//T动态话题|图片上传分享|专题上传分享  type 3、4、6  tid  

				long tid = jo.getLong("tid");
				Intent intent = new Intent(context,RecentDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("recentType", type);
				intent.putExtra("recentid",String.valueOf(tid));
				startActivity(intent);
			}
		} catch (JSONException e) {
		}
		
	}
	private void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("再次重试", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loading.setVisibility(View.VISIBLE);
				getLauchImages(true);
			}
		});
		builder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		// A dialog cannot be shown on a finishing window, so it is built but only shown while
		// isDestroy is false.
		if (!isDestroy) {
			builder.create().show();
		}
		
	}

	//显示图片
	private void showImage() {
		if (pageCount <= 0) {
			return ;
		}
		// pageIndexCount grows without bound, and the modulo wraps it. For example, 3 slides with
		// pageIndexCount 7 gives index 1.
		int pageIndex = pageIndexCount % pageCount;
		mXcircleindicator.setCurrentPage(pageIndex);
		Bitmap bitmap = bitMapArray.get(pageIndex);
		if (bitmap != null && !bitmap.isRecycled()) {
			Drawable drawable = logoImageView.getDrawable();
			TransitionDrawable td = null;
			BitmapDrawable bd = null;
			if (drawable instanceof TransitionDrawable) {
				td = (TransitionDrawable) drawable;
				// After a transition, layer 1 holds the bitmap currently on screen, so it becomes
				// the start layer of the next fade.
				Drawable drawable2 = td.findDrawableByLayerId(td.getId(1));
				bd = (BitmapDrawable) drawable2;
				
			}else if (drawable instanceof BitmapDrawable) {
				bd = (BitmapDrawable)drawable;
			}
			
			// The first time, the view holds the plain BitmapDrawable set by showNext, so a
			// two-layer cross-fade is built around it. Later calls reuse it by swapping its
			// layers.
			if (td == null) {
				BitmapDrawable[] arrayDrawable = new BitmapDrawable[] { bd,new BitmapDrawable(bitmap) };
				TransitionDrawable newTd = new TransitionDrawable(arrayDrawable);
				newTd.setId(0, 0);
				newTd.setId(1, 1);
				newTd.setCrossFadeEnabled(true);/* 允许交叉淡化 */
				logoImageView.setImageDrawable(newTd);
				td = newTd;
				
			}else {
				td.setDrawableByLayerId(td.getId(0), bd);
				td.setDrawableByLayerId(td.getId(1), new BitmapDrawable(bitmap));
			}
			
			td.startTransition(800);
			// Only set when a valid bitmap was shown; the handler's throttle depends on this time.
			lastPagerChangeTime = System.currentTimeMillis();
		}
	}
	//显示上一页
	private void showLastPager(){
		pageIndexCount--;
		// Wrapping here keeps pageIndexCount non-negative. A negative value would make the modulo
		// in showImage negative. For example, from 0 it goes to -1, then to size-1.
		if(pageIndexCount < 0){
			pageIndexCount = bitMapArray.size()-1;
		}
		
		showImage();
	}
	//隐藏背景图片, 显示logo
	private void showNext() {
		enterHomeButton.setVisibility(View.VISIBLE);
		// pageCount snapshots the loaded slides. If every load failed, it is 0 and the app goes
		// straight to Home.
		pageCount = bitMapArray.size();
		if (pageCount <= 0) {
			gotoHome();
		}else {
			mXcircleindicator.setVisibility(View.VISIBLE);
			mXcircleindicator.setCurrentPage(0);
			pageIndexCount = 0;
			logoImageView.setImageBitmap(bitMapArray.get(0));
			if (lauchImagelayout != null && ArtCircleApp.getInstance() != null) {
				// Fades the launch layout out and leaves it invisible, so the slide view shows
				// through.
				lauchImagelayout.startAnimation(ArtCircleApp.getInstance().getAlphaAnimation_hide());
				lauchImagelayout.setVisibility(View.INVISIBLE);
			}
			
			
			logoImageView.setVisibility(View.VISIBLE);
			startTimer();
		}

	}
	//显示下一页
	private void showNextPager(){
		pageIndexCount++;
		showImage();
	}
	//开始轮训
	private void startTimer() {
		// The guard keeps a single timer. The first tick comes after 3000 ms and then repeats
		// every 3000 ms. The task runs on the Timer thread, so it only posts a message and leaves
		// view work to the handler.
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, timerPeriod, timerPeriod);
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		bitMapArray = new ArrayList<Bitmap>();
		bitMapInfoJo = new ArrayList<JSONObject>();
		setContentView(R.layout.activity_lauch);
		loading = (ProgressBar) findViewById(R.id.loading);
		
		mXcircleindicator = (Xcircleindicator)findViewById(R.id.Xcircleindicator);
		mXcircleindicator.initData(4, 0);
		lauchImagelayout = (RelativeLayout) findViewById(R.id.lauchImageViewLayout);
		lauchImageView = (ImageView) findViewById(R.id.lauchImageView);
		logoImageView = (ImageView) findViewById(R.id.logoImageView);
		enterHomeButton = (Button) findViewById(R.id.enterHomePageBtn);
		enterHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records that the user has been through the launch screen before going to Home.
				AppConfig.setNotFirstUseSign();
				gotoHome();
			}
		});
		// A "custom" push payload stays on the intent: gotoHome forwards it to Home, which opens
		// its screen on top of itself.
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Parses both version strings as floats, so each must be a plain number. For example, a server
	 * "1.3" against an installed "1.2" gives 0.1 > 0, which shows the update dialog. Its positive
	 * button opens apkPath with an ACTION_VIEW intent.
	 */
	public void checkNewVersion() {
		String url = "appversion&artid=" + AppConfig.getArtistId();
		
		OKHttpUtils.get(url, LauchActivity.this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object json) {
				final JSONObject jo = (JSONObject) json;
				ToolUtils.log_e("appversion = " + jo.toString());
				if (jo.has("apkVersion")) {
					String version = jo.optString("apkVersion");
					float fVersion = Float.valueOf(version);
					float fPackageVersion = Float.valueOf(PlatformUtils.getVersionName(LauchActivity.this));
					float result = fVersion - fPackageVersion;
					if (result > 0) {
						DialogUtils.showPositiveNegativeAlertDialog(LauchActivity.this, getString(R.string.update_dialog_title), 
								MessageFormat.format(getString(R.string.update_dialog_message), String.valueOf(fVersion)), 
								getString(R.string.update_dialog_positive), 
								getString(R.string.cancel), 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(jo.optString("apkPath")));
										startActivity(intent);
									}
								});
					}
				}
			}

			@Override
			public void onFailure() {
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the activity finishes
		// almost at once.
		gotoHome();
	}
	
}
