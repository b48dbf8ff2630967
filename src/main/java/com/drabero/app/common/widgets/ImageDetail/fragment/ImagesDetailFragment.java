/*
 * Shows a swipeable gallery of the image URLs passed in the arguments, with an "n of total" page
 * counter and an action bar whose popup menu saves the current image or collects it. onCreateView
 * reads the arguments and any saved page before initView builds the pager over urls, and only then
 * does initListener attach the page and action bar listeners, because they need the views that
 * initView finds. pagerPosition is the shared current page: it is set from the arguments or saved
 * state, updated on every page change, and read by collection. A download first asks for the
 * storage permission, then runs an async task that onDestroy cancels.
 */
package com.drabero.app.common.widgets.ImageDetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drabero.app.R;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.permission.PermissionUtils;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.ImageDetail.downloadImage.DownLoadImageAsyncTask;
import com.drabero.app.common.widgets.ImageDetail.downloadImage.ImageDownLoadCallBack;
import com.drabero.app.common.widgets.ImageDetail.fragment.adapter.ImagePagerAdapter;
import com.drabero.app.common.widgets.ImageDetail.viewpager.HackyViewPager;
import com.drabero.app.common.widgets.status.LoadingView;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.webapi.PostApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesDetailFragment extends Fragment{

    /**
     * Argument keys a caller fills in: the URL list, the index of the page to open first, and a
     * flag that hides the action bar's right image when true.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_ISCOLLECT = "iscollect";

    /**
     * Key for the current page in saved state; onCreateView reads it after the arguments, so after
     * recreation it overrides the starting index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager mPager;
    /**
     * Zero-based index of the shown page: an argument index of 2 with five URLs opens the third
     * image and shows "3" of "5".
     */
    private int pagerPosition;
    private Actionbar actionbar;
    private TextView indicator;
    /**
     * Kept in a field only so onDestroy can cancel the latest download; each download replaces it.
     */
    private DownLoadImageAsyncTask asyncTask;
    private LoadingView mLoading;

    private Boolean isCollect;
    /**
     * Starts empty and is replaced by the argument list in onCreateView, before the adapter is
     * built over it.
     */
    private List<String> urls = new ArrayList<String>();

    /**
     * Collects the image on the page pagerPosition points at; a result code of 0 shows a success
     * toast, 10016 says it is already collected, and any other code shows nothing.
     */
    private void collection() {
        PostApi.collect(getContext(), 3,"","",urls.get(pagerPosition),1, new RequestCallback() {
            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFailure(Object json, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onResult(ResultBean resultBean) {
                if(resultBean.getCode() == 0){
                    showToast("收藏成功");
                }else if(resultBean.getCode() == 10016){
                    showToast("图片已收藏");
                }
            }
        });
    }

    /**
     * 下载图片
     */
    private void downloadImage() {
        // The task is built and started only inside the permission listener, so nothing downloads
        // until storage access is granted.
        PermissionUtils.requestSdCardPermission(this, getActivity(), new PermissionUtils.OnSdCardListener() {
            @Override
            public void onSuccess() {

                asyncTask = new DownLoadImageAsyncTask(getContext(), new ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(File file) {
                        Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDownLoadFailed() {
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_LONG).show();
                    }
                });
                // Takes the URL from the pager's current item at the moment the permission
                // arrives, not from pagerPosition.
                asyncTask.execute(new String[]{urls.get(mPager.getCurrentItem())});
            }
        });
    }

    private void initData() {

    }

    private void initListener() {
        // Keeps pagerPosition and the counter in step with swiping: selecting index 4 of 5 pages
        // formats the indicator with 5 and 5.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarRightClick1(View v) {

            }

            @Override
            public void ActionbarRightClick(View v) {
               // The menu is anchored to the clicked view; returning true marks any item click as
               // handled, including ones that match neither id.
               PopupMenu menu = new PopupMenu(getContext(),v);
                menu.getMenuInflater().inflate(R.menu.images_popmenu,menu.getMenu());
                menu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.images_popmenu_download) {
                        downloadImage();
                    }else if(item.getItemId() == R.id.images_popmenu_collection){
                        collection();
                    }
                    return true;
                });
                menu.show();
            }

            @Override
            public void ActionbarOrgClick(View v) {

            }

            @Override
            public void ActionbarLeftClick(View v) {
                // The left action bar button closes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        });
    }

    private void initView(View view) {
        actionbar = (Actionbar)view.findViewById(R.id.actionbar);
        actionbar.setBgColor(Color.BLACK);

        mPager = (HackyViewPager) view.findViewById(R.id.image_detail_viewpager);
        // A tap on any image page also closes the host activity.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getChildFragmentManager(), urls,new ImagePagerAdapter.OnImageViewClick(){
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
        mPager.setAdapter(mAdapter);

        indicator = (TextView) view.findViewById(R.id.image_detail_indicator);

        // The counter text is always built, but it is shown only when there is not exactly one
        // URL; a single image hides the indicator.
        CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
        if(urls.size() != 1)
            indicator.setText(text);
        else
            indicator.setVisibility(View.GONE);

        // Runs after setAdapter so the starting index applies to pages that exist.
        mPager.setCurrentItem(pagerPosition);
        if(isCollect)
            actionbar.hideRightImg();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters that depend on a parent are not applied to
        // the root view.
        View v = inflater.inflate(R.layout.image_detail_pager, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pagerPosition = bundle.getInt(EXTRA_IMAGE_INDEX, 0);
            isCollect = bundle.getBoolean(EXTRA_IMAGE_ISCOLLECT);
            urls = bundle.getStringArrayList(EXTRA_IMAGE_URLS);
        }
        // Saved state is read after the arguments, so the page the user left wins over the
        // starting index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        initView(v);
        initData();
        initListener();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels with interruption a download that may still be running when the fragment is
        // destroyed.
        if(asyncTask != null)
            asyncTask.cancel(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to PermissionUtils, through which downloadImage asked for the
        // storage permission.
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pager's current item, which onCreateView restores into pagerPosition.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    public void showToast(String msg){
        ToastUtils.show(getContext(),msg);
    }
}
