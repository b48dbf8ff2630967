/*
 * Shows a single image gallery fragment for a list of image urls. The launching intent carries one
 * JSON string under "skip_params", holding the urls, the starting index and an optional collect
 * flag. onCreate parses that string, and initView hands the results to an ImagesDetailFragment
 * through its arguments.
 */
package com.drabero.app.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.drabero.app.R;
import com.drabero.app.base.BaseActivity;
import com.drabero.app.common.widgets.ImageDetail.fragment.ImagesDetailFragment;
import com.drabero.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends BaseActivity {

    public static final String IMGURLS = "imgurls";
    public static final String INDEX = "index";
    public static final String ISCOLLECT = "iscollect";
    private List<String> mImgUrls = new ArrayList<>();
    private int mIndex;
    /**
     * Boxed on purpose: it stays null when the JSON has no "iscollect" key, and then the fragment
     * gets no flag at all.
     */
    private Boolean isCollect;


    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_image_gallery);
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("skip_params");
            mImgUrls = JsonUtils.parseArray(JsonUtils.parseObject(data).getString(IMGURLS), String.class);
            // The same "skip_params" string is parsed again for each key, so a null or malformed
            // extra fails on the first of these calls.
            mIndex = JsonUtils.parseObject(data).getIntValue(INDEX);
            isCollect = JsonUtils.parseObject(data).getBoolean(ISCOLLECT);
        }
    }

    @Override
    protected void initView() {
        ImagesDetailFragment mCurrentFragment = new ImagesDetailFragment();
        Bundle bundle = new Bundle();
        if (isCollect != null ) {
            bundle.putBoolean(ISCOLLECT, isCollect);
        }
        // The fragment reads different keys ("image_index", "image_urls") from the ones this
        // activity reads out of the intent.
        bundle.putInt("image_index", mIndex);
        bundle.putStringArrayList("image_urls", (ArrayList<String>) mImgUrls);
        mCurrentFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even if state has already been saved, at
        // the cost of losing it on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_image_gallery, mCurrentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Follows the platform's default dispatch order: a down event is reported as user interaction,
     * the window's views get the event first, and onTouchEvent runs only if none of them consumed
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
