/*
 * Lists the device's images in a three-column grid and lets the user tick up to maxSelect of them,
 * where maxSelect is nine minus the caller's currentCount. The gallery is read only once
 * storage-read permission is held, either already in onCreate or after it is granted in
 * onRequestPermissionsResult; until then the grid is empty. Taps toggle a path in selectedPaths.
 * The order of that list drives the numbers drawn on each cell and the done button's count. The
 * done button returns the list inside the caller's own intent.
 */
package com.drabero.multiselectimg;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.BaseActivity;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 从相册里选几张图片。"currentCount" 是调用方已有的张数，合计最多 9 张；
 * 完成时以 "paths"（ArrayList&lt;String&gt;，本地文件路径，按选择顺序）返回 RESULT_OK。
 */
public class MultiSelectImageActivity extends BaseActivity implements View.OnClickListener {
	private static final int MAX_COUNT = 9;
	private static final int COLUMNS = 3;
	private static final int READ_IMAGES_REQUEST = 21;

	private int maxSelect;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private ImageAdapter adapter;
	private TextView rightText;
	private int itemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_select_image);
		// The value is clamped at zero: currentCount 4 gives 5, and 12 gives 0, in which case
		// every tap on an unselected image shows the limit toast.
		maxSelect = Math.max(MAX_COUNT - getIntent().getIntExtra("currentCount", 0), 0);

		((TextView) findViewById(R.id.navTitle)).setText(R.string.pick_image);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setOnClickListener(this);
		// The button text is set before any image loads, e.g. "完成(0/5)".
		updateCount();

		// Cells are square and a third of the screen width, e.g. 1080 px gives 360 px.
		itemSize = DensityUtils.getScreenWidth(this) / COLUMNS;
		GridView gridView = (GridView) findViewById(R.id.multiSelect_gridView);
		gridView.setNumColumns(COLUMNS);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// Paths are compared by string equality, so a second tap deselects an image even
				// after the list reloads.
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else if (selectedPaths.size() < maxSelect) {
					selectedPaths.add(path);
				} else {
					AppConfig.showToast("最多只能选择" + maxSelect + "张图片");
					// The return skips the refresh, because nothing changed.
					return;
				}
				updateCount();
				adapter.notifyDataSetChanged();
			}
		});

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					READ_IMAGES_REQUEST);
		}
	}

	/** 相册里的图片，新的在前 */
	private void loadImages() {
		imagePaths.clear();
		// DATA holds the file path. Rows come newest first by modification date, and empty paths
		// are dropped.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// The resolver may return null; the grid then stays empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (!ToolUtils.isEmpty(path)) {
					imagePaths.add(path);
				}
			}
			cursor.close();
		}
		// The adapter reads imagePaths directly, so this notify is what shows the refilled list.
		adapter.notifyDataSetChanged();
	}

	private void updateCount() {
		rightText.setText("完成(" + selectedPaths.size() + "/" + maxSelect + ")");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == READ_IMAGES_REQUEST) {
			// An empty grantResults, as for an interrupted request, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				AppConfig.showToast("没有读取相册的权限");
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.rightText:
			if (selectedPaths.isEmpty()) {
				AppConfig.showToast("请选择图片");
				return;
			}
			// Reusing the launching intent sends its extras, such as currentCount, back along with
			// paths.
			Intent intent = getIntent();
			// Selection order is kept, so the first image ticked is first in paths.
			intent.putExtra("paths", selectedPaths);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public String getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.multi_select_image_item, null);
				// Recycled views already have the square size, so the size is set only when a view
				// is inflated.
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.multiSelect_image);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.checkText = (TextView) convertView.findViewById(R.id.multiSelect_checkText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = getItem(position);
			ToolUtils.displayImageHolder("file://" + path, holder.image, MultiSelectImageActivity.this, null);
			// 选中的显示选择顺序
			int order = selectedPaths.indexOf(path);
			holder.checkText.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
			holder.checkText.setText(String.valueOf(order + 1));
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		TextView checkText;
	}
}
