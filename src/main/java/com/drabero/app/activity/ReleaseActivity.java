/*
 * Hosts one of several editing screens chosen by the integer extra releaseType. onCreate reads
 * that type, sets up the navigation bar for it, then calls a builder that copies the matching
 * intent extras into a Bundle and swaps the chosen fragment into the container. The type stays in
 * a field, and onBackPressed and onClick switch on it again to cast the single stored fragment to
 * the class its builder created, so the type-to-fragment mapping must stay identical in all these
 * places. The public showLoading, hideLoading and resetTitle methods let other code toggle the
 * overlay and change the title.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.ReleaseDongtaiFragment;
import com.drabero.fragment.ReleaseGoodsFragment;
import com.drabero.fragment.ReleaseJiangtangFragment;
import com.drabero.fragment.ReleaseJianjieFragment;
import com.drabero.fragment.ReleasePhotosFragment;
import com.drabero.fragment.ReleaseWenZiFragment;
import com.drabero.fragment.ReleaseXinWenFragment;
import com.drabero.fragment.ReleaseZuoPinFragment;

import org.json.JSONArray;
import org.json.JSONException;

public class ReleaseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Handled types are 2, 3, 4, 6, 7, 9, 13 and 17; the default 0 or any other value runs no
	 * builder, so releaseFragment stays null.
	 */
	private int releaseType = 0;
	/**
	 * Assigned once by the builder for the current type; onBackPressed and onClick downcast it by
	 * releaseType, so its class must match that type's builder.
	 */
	private Fragment releaseFragment;
	/**
	 * Overlay shown and hidden through showLoading and hideLoading; it gets this activity as click
	 * listener in onCreate.
	 */
	private RelativeLayout loading;
	private TextView navTitleText;

	/**
	 * Swaps whatever sits in the container for releaseFragment, so each builder assigns the field
	 * before calling this. No addToBackStack is used, so the back stack never holds the swap.
	 */
	private void commitFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.releaseFragment, releaseFragment);
		transaction.commit();
	}

	/**
	 * Type 4 gets a back arrow icon on the left item and no right item. The seven edit types
	 * relabel the left item and show a right item. Any other type keeps only the plain left item.
	 * Both items send clicks to onClick.
	 */
	private void initNavigationBar(String pageTitle) {
		navTitleText = (TextView) findViewById(R.id.navTitle);
		navTitleText.setText(pageTitle);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setVisibility(View.VISIBLE);
		leftText.setOnClickListener(this);
		if (releaseType == 2 || releaseType == 3 || releaseType == 6
				|| releaseType == 7 || releaseType == 9 || releaseType == 13
				|| releaseType == 17) {
			leftText.setText("取消");
			TextView rightText = (TextView) findViewById(R.id.rightText);
			rightText.setText("保存");
			rightText.setVisibility(View.VISIBLE);
			rightText.setOnClickListener(this);
		} else if (releaseType == 4) {
			leftText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.action_back_left_top, 0, 0, 0);
		}
	}

	/**
	 * Builds args for type 2. isEdit and recentID are always put, falling back to false and null;
	 * the other keys are copied only when present, so the fragment can tell an absent extra from a
	 * default value.
	 */
	private void releaseDongtai(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		// huati is forwarded only when there is no message, so a message extra takes precedence
		// over it.
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		} else if (getIntent().hasExtra("huati")) {
			args.putString("huati", intent.getStringExtra("huati"));
		}
		if (intent.hasExtra("imagePaths")) {
			args.putString("imagePaths", intent.getStringExtra("imagePaths"));
		}
		if (intent.hasExtra("audioPaths")) {
			args.putString("audioPaths", intent.getStringExtra("audioPaths"));
		}
		if (intent.hasExtra("videoLinks")) {
			args.putString("videoLinks", intent.getStringExtra("videoLinks"));
		}
		releaseFragment = new ReleaseDongtaiFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * Builds args for type 4. Besides the shared keys it forwards fromDetail, isHuiyuan and sell,
	 * each always present with default false. It carries image paths but no audio or video extras.
	 */
	private void releaseGoods(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("fromDetail", intent.getBooleanExtra("fromDetail",
				false));
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		args.putBoolean("isHuiyuan", intent.getBooleanExtra("isHuiyuan", false));
		args.putBoolean("sell", intent.getBooleanExtra("sell", false));
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		}
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		if (intent.hasExtra("imagePaths")) {
			args.putString("imagePaths", intent.getStringExtra("imagePaths"));
		}
		releaseFragment = new ReleaseGoodsFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * Type 3 forwards only the edit flags, message and draftId; no media extras are passed on.
	 */
	private void releaseJiangtang(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		}
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		releaseFragment = new ReleaseJiangtangFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * Builds args for type 13 and installs ReleaseJianjieFragment, the same class that
	 * onBackPressed and onClick cast to for that type.
	 */
	private void releaseNianBiao(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		}
		if (intent.hasExtra("imagePaths")) {
			args.putString("imagePaths", intent.getStringExtra("imagePaths"));
		}
		if (intent.hasExtra("audioPaths")) {
			args.putString("audioPaths", intent.getStringExtra("audioPaths"));
		}
		if (intent.hasExtra("videoLinks")) {
			args.putString("videoLinks", intent.getStringExtra("videoLinks"));
		}
		releaseFragment = new ReleaseJianjieFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * Type 7 builder; the same key set as type 2 except huati.
	 */
	private void releasePhotos(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		}
		if (intent.hasExtra("imagePaths")) {
			args.putString("imagePaths", intent.getStringExtra("imagePaths"));
		}
		if (intent.hasExtra("audioPaths")) {
			args.putString("audioPaths", intent.getStringExtra("audioPaths"));
		}
		if (intent.hasExtra("videoLinks")) {
			args.putString("videoLinks", intent.getStringExtra("videoLinks"));
		}
		releaseFragment = new ReleasePhotosFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * Type 9 builder with the same key set as the photos builder.
	 */
	private void releaseWenzi(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		}
		if (intent.hasExtra("imagePaths")) {
			args.putString("imagePaths", intent.getStringExtra("imagePaths"));
		}
		if (intent.hasExtra("audioPaths")) {
			args.putString("audioPaths", intent.getStringExtra("audioPaths"));
		}
		if (intent.hasExtra("videoLinks")) {
			args.putString("videoLinks", intent.getStringExtra("videoLinks"));
		}
		releaseFragment = new ReleaseWenZiFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * Type 17 builder; shared keys as for type 9, but video links are reshaped before being passed
	 * on.
	 */
	private void releaseXinWen(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		}
		if (intent.hasExtra("imagePaths")) {
			args.putString("imagePaths", intent.getStringExtra("imagePaths"));
		}
		if (intent.hasExtra("audioPaths")) {
			args.putString("audioPaths", intent.getStringExtra("audioPaths"));
		}
		// Video links go out under the key link as one string. JSON array text such as ["u1","u2"]
		// yields u1, an empty array yields an empty string through optString, and text that fails
		// to parse as a JSON array is passed through unchanged.
		if (intent.hasExtra("videoLinks")) {
			try {
				JSONArray array = new JSONArray(
						intent.getStringExtra("videoLinks"));
				args.putString("link", array.optString(0));
			} catch (JSONException e) {
				args.putString("link", intent.getStringExtra("videoLinks"));
			}
		}
		releaseFragment = new ReleaseXinWenFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * Type 6 builder with the same key set as the photos builder.
	 */
	private void releaseZuopin(Intent intent) {
		Bundle args = new Bundle();
		args.putBoolean("isEdit", intent.getBooleanExtra("isEdit", false));
		args.putString("recentID", intent.getStringExtra("recentID"));
		if (intent.hasExtra("draftId")) {
			args.putInt("draftId", intent.getIntExtra("draftId", -1));
		}
		if (intent.hasExtra("message")) {
			args.putString("message", intent.getStringExtra("message"));
		}
		if (intent.hasExtra("imagePaths")) {
			args.putString("imagePaths", intent.getStringExtra("imagePaths"));
		}
		if (intent.hasExtra("audioPaths")) {
			args.putString("audioPaths", intent.getStringExtra("audioPaths"));
		}
		if (intent.hasExtra("videoLinks")) {
			args.putString("videoLinks", intent.getStringExtra("videoLinks"));
		}
		releaseFragment = new ReleaseZuoPinFragment();
		releaseFragment.setArguments(args);
		commitFragment();
	}

	/**
	 * INVISIBLE hides the overlay while its layout space is kept.
	 */
	public void hideLoading() {
		loading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only request code 1001 is handed to the fragment by hand, and that happens before super is
	 * called; other codes go to super alone.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			releaseFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * super is not called here. Each handled type delegates to its fragment's own onBackPressed,
	 * and for any other type the press has no effect in this method.
	 */
	@Override
	public void onBackPressed() {
		if (releaseType == 2) {
			((ReleaseDongtaiFragment) releaseFragment).onBackPressed();
		} else if (releaseType == 3) {
			((ReleaseJiangtangFragment) releaseFragment).onBackPressed();
		} else if (releaseType == 4) {
			((ReleaseGoodsFragment) releaseFragment).onBackPressed();
		} else if (releaseType == 6) {
			((ReleaseZuoPinFragment) releaseFragment).onBackPressed();
		} else if (releaseType == 7) {
			((ReleasePhotosFragment) releaseFragment).onBackPressed();
		} else if (releaseType == 9) {
			((ReleaseWenZiFragment) releaseFragment).onBackPressed();
		} else if (releaseType == 13) {
			((ReleaseJianjieFragment) releaseFragment).onBackPressed();
		} else if (releaseType == 17) {
			((ReleaseXinWenFragment) releaseFragment).onBackPressed();
		}
	}

	/**
	 * Receives clicks from the left item, the right item and the loading overlay. The overlay's id
	 * matches neither case, so its clicks do nothing, but having a listener lets it take taps
	 * meant for the views beneath it while shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:
			// The right item is shown only for the seven edit types. Type 3 calls
			// releaseJiangtang, the other six call uploadImages. Type 4 has no branch because its
			// right item stays hidden.
			if (releaseType == 2) {
				((ReleaseDongtaiFragment) releaseFragment).uploadImages();
			} else if (releaseType == 3) {
				((ReleaseJiangtangFragment) releaseFragment).releaseJiangtang();
			} else if (releaseType == 6) {
				((ReleaseZuoPinFragment) releaseFragment).uploadImages();
			} else if (releaseType == 7) {
				((ReleasePhotosFragment) releaseFragment).uploadImages();
			} else if (releaseType == 9) {
				((ReleaseWenZiFragment) releaseFragment).uploadImages();
			} else if (releaseType == 13) {
				((ReleaseJianjieFragment) releaseFragment).uploadImages();
			} else if (releaseType == 17) {
				((ReleaseXinWenFragment) releaseFragment).uploadImages();
			}
			break;
		}
	}

	/**
	 * releaseType must be read before initNavigationBar, which branches on it to decide which bar
	 * items to show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_activity);
		Intent intent = getIntent();
		releaseType = intent.getIntExtra("releaseType", 0);
		initNavigationBar(intent.getStringExtra("pageTitle"));
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setOnClickListener(this);
		// Type 13 is routed to releaseNianBiao. Other types fall through without a builder, so
		// nothing is placed in the container.
		if (releaseType == 2) {
			releaseDongtai(intent);
		} else if (releaseType == 3) {
			releaseJiangtang(intent);
		} else if (releaseType == 4) {
			releaseGoods(intent);
		} else if (releaseType == 6) {
			releaseZuopin(intent);
		} else if (releaseType == 7) {
			releasePhotos(intent);
		} else if (releaseType == 9) {
			releaseWenzi(intent);
		} else if (releaseType == 13) {
			releaseNianBiao(intent);
		} else if (releaseType == 17) {
			releaseXinWen(intent);
		}
	}

	/**
	 * Needs navTitleText, which initNavigationBar sets during onCreate; calling this earlier would
	 * dereference null.
	 */
	public void resetTitle(String title) {
		navTitleText.setText(title);
	}

	/**
	 * Makes the overlay visible; hideLoading hides it again.
	 */
	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}
}
