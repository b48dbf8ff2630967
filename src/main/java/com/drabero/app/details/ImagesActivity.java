/*
 * Shows a post's images in a swipeable pager, with a title, description and "n of total" label for
 * each page, and a lower bar that a tap on a page swaps for a smaller one. It has two routes. If
 * the intent carries a JSON list of image entries, the pager is built from it straight away.
 * Otherwise the post is fetched by id, and only after that succeeds are the pager built and the
 * post details and hot comments requested. The details response fills the share fields, the
 * comment count and the collect icon, and the hot comments are kept for the comment page. The
 * action bar menu saves or collects the current image, and the bottom bar comments on, collects or
 * opens the comments of the post.
 */
package com.drabero.app.details;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.common.bean.DetailsCommentBean;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ImageBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.permission.PermissionUtils;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.ImageDetail.downloadImage.DownLoadImageAsyncTask;
import com.drabero.app.common.widgets.ImageDetail.downloadImage.ImageDownLoadCallBack;
import com.drabero.app.common.widgets.ImageDetail.fragment.adapter.ImagePagerAdapter;
import com.drabero.app.common.widgets.ImageDetail.viewpager.HackyViewPager;
import com.drabero.app.common.widgets.status.LoadingView;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.webapi.PostApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图
 */
public class ImagesActivity extends AppCompatActivity {

    public static final String EXTRA_DATA = "data";
    /**
     * Carries the post id on both routes; every post-level request and the comment page use it.
     */
    public static final String EXTRA_POSTID = "psot_id";
    /**
     * Used both as an intent extra for the starting page and as the saved-state key, so a saved
     * position wins over the intent one.
     */
    public static final String STATE_POSITION = "STATE_POSITION";
    @BindView(R.id.image_detail_viewpager)
    HackyViewPager mPager;
    @BindView(R.id.image_detail_indicator)
    TextView indicator;
    @BindView(R.id.images_activity_count)
    TextView count;
    @BindView(R.id.images_activity_desc)
    TextView desc;
    @BindView(R.id.images_activity_title)
    TextView title;
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.images_activity_belowview)
    LinearLayout belowView;
    @BindView(R.id.images_activity_simplebelowview)
    View simpleBelowView;
    @BindView(R.id.details_collect)
    ImageView mDetailsCollect;
    @BindView(R.id.comment_num)
    TextView mComment_num;

    /**
     * Index of the page in view. It is kept in step by onPageSelected and is read by collection()
     * to pick the image.
     */
    private int pagerPosition = 0;

    /**
     * One entry per pager page. On the intent route onCreate replaces the whole list with the
     * parsed one; on the fetch route init fills it from the fetched bean.
     */
    private List<HomeArticleBean.SmetaBean> data = new ArrayList<>();
    /**
     * Parallel to data: urls.get(i) is the url of data.get(i). It is the list the pager adapter
     * pages over, and the source for download and collect.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Loaded in initAnimation, which runs after initView; they are first used only when a page is
     * tapped, by which time both are set.
     */
    private Animation animationOut;
    private Animation animationIn;
    /**
     * Starts false and is flipped only by collectCallback after a successful toggle; it picks both
     * the icon and the next operation.
     */
    private boolean isCollect;
    private String post_id;
    private DownLoadImageAsyncTask asyncTask;
    /**
     * Set from the details response and raised by one after each successful comment post.
     */
    private int comment_num;
    /**
     * Raw JSON string of the details response. It stays null until that response arrives, and on
     * the intent route it is never requested.
     */
    private String mDetailsData;
    /**
     * Raw JSON array string of the hot comments, read by goToCommentPage.
     */
    private String mCommentData;
    /**
     * 分享相关内容
     */
    private String mShareDesc;
    /**
     * Filled together with mShareDesc by getShareData from the details response.
     */
    private String mShareImg;
    private String mShareTitle;
    private String mShareUrl;
    /**
     * Set only on the fetch route, from the getThirtyYearPics response; on the intent route it
     * stays null.
     */
    private HomeArticleBean bean;
    /**
     * Created on first use by showLoading and reused after that.
     */
    private LoadingView mLoading;


    /**
     * 修改数据
     *
     * @param position
     */
    private void changeData(int position) {
        // position must be a valid index into data. For example, position 2 with 5 pages passes 3
        // and 5 to the viewpager_indicator format.
        HomeArticleBean.SmetaBean smeta = data.get(position);
        title.setText(smeta.getName());
        desc.setText(smeta.getDesc());
        String count = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
        // The same label goes to both the full and the simple lower bar, so whichever is visible
        // shows the current page.
        this.count.setText(count);
        indicator.setText(count);
    }


    private void collection() {
        // Collects the image itself: type 3 with the url of the current page and operation 1,
        // unlike the post-level collect in onClick.
        PostApi.collect(this, 3, "", "", urls.get(pagerPosition), 1, new RequestCallback() {

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(Object e, String msg) {
                showToast(msg);
            }

            @Override
            public void onResult(ResultBean bean) {
                // Code 0 means collected and 10016 means already collected; any other code gets no
                // message.
                if (bean.getCode() == 0) {
                    showToast("收藏成功");
                } else if (bean.getCode() == 10016) {
                    showToast("图片已收藏");
                }
            }
        });
    }

    private void downloadImage() {
        // The download starts only once the storage permission callback reports success.
        PermissionUtils.requestSdCardPermission(this, this, new PermissionUtils.OnSdCardListener() {
            @Override
            public void onSuccess() {
                // A new task is created for each request and stored, so onDestroy can cancel the
                // latest one.
                asyncTask = new DownLoadImageAsyncTask(ImagesActivity.this, new ImageDownLoadCallBack() {

                    @Override
                    public void onDownLoadSuccess(File file) {
                        Toast.makeText(ImagesActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDownLoadFailed() {
                        Toast.makeText(ImagesActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                });
                // Reads the position from the pager itself rather than from pagerPosition.
                asyncTask.execute(urls.get(mPager.getCurrentItem()));
            }
        });
    }

    private void getShareData(String data) {
        ImageBean imageBean = JsonUtils.parseObject(data, ImageBean.class);
        // If parsing yields no bean, the share fields keep their previous values.
        if (imageBean == null) return;
        mShareTitle = imageBean.getShareTitle();
        mShareDesc = imageBean.getShareDesc();
        mShareImg = imageBean.getShareImage();
        mShareUrl = imageBean.getShareUrl();
    }

    /**
     * Acts on post_id, which both routes take from the intent. With no detail data the title
     * and count are empty strings and the keywords are null.
     */
    private void goToCommentPage() {
        String postTitle = "";
        String commentNum = "";
        String postKeywords = null;
        if (!TextUtils.isEmpty(mDetailsData)) {
            JSONObject jobj = JsonUtils.parseObject(mDetailsData);
            postTitle = jobj.getString("post_title");
            commentNum = jobj.getString("comment_num");
            postKeywords = jobj.getString("post_keywords");
        }
        // The comment page gets one JSON string whose "articleDetail" and "hotComments" values are
        // themselves JSON strings, not nested objects, so the receiver has to parse them a second
        // time.
        JSONObject mParams = new JSONObject();
        mParams.put("id", post_id);

        JSONObject articleDetail = new JSONObject();
        articleDetail.put("post_keywords", postKeywords);
        articleDetail.put("comment_num", commentNum);
        articleDetail.put("post_title", postTitle);

        mParams.put("articleDetail", articleDetail.toJSONString());
        JSONObject hotComment = new JSONObject();
        JSONArray hotComments = new JSONArray();
        if (!TextUtils.isEmpty(mCommentData)) {
            // Hot comments that have not arrived yet leave the "items" array empty.
            List<DetailsCommentBean> commentBeen= JsonUtils.parseArray(mCommentData,DetailsCommentBean.class);
            for (int i = 0; i < commentBeen.size(); i ++) {
                DetailsCommentBean comment = commentBeen.get(i);
                // Each comment date is rewritten in place to the "yyyy-MM-dd HH:mm" form before it
                // is passed on.
                comment.setCommentDate(TimeFormatUtils.getTime(comment.getCommentDate(), "yyyy-MM-dd HH:mm"));
            }
            hotComments.addAll(commentBeen);
        }
        hotComment.put("items", hotComments);
        mParams.put("hotComments", hotComment.toJSONString());
        mParams.put("type", 0);

        // The target screen is named by a class-name string, so renaming that class breaks this
        // without a compile error.
        ActivityUtil.startCommonActivity(ImagesActivity.this, "com.drabero.app.details.CommentFragment", mParams.toJSONString());
    }


    /**
     * Fetch route only: it needs bean to be set, which happens just before this call when the
     * response code is 0.
     */
    private void init(Bundle savedInstanceState) {
        data.addAll(bean.getSmeta());
        // Without saved state, pagerPosition keeps its initial 0 on this route.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        for (int i = 0; i < data.size(); i++) {
            urls.add(data.get(i).getUrl());
        }
        initView();
        // Unlike initImages, this route also requests the post details and hot comments.
        initData();
        initAnimation();
        initListener();
    }

    /**
     * Set up in onCreate so back works while the post is still loading; initListener later
     * replaces this listener with one that also opens the menu.
     */
    private void initActionBar() {
        actionbar.setBgColor(Color.BLACK);
        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View v) {
                finish();
            }

            @Override
            public void ActionbarOrgClick(View v) {

            }

            @Override
            public void ActionbarRightClick(View v) {

            }

            @Override
            public void ActionbarRightClick1(View v) {

            }
        });
    }

    private void initAnimation() {
        animationOut = AnimationUtils.loadAnimation(this, R.anim.images_activity_content_out);
        animationIn = AnimationUtils.loadAnimation(this, R.anim.images_activity_content_in);
    }

    private void initData() {
        // Both requests take the post id from the fetched bean rather than from post_id.
        PostApi.postDetails(this, bean.getPost_id(),detailsCallback);
        PostApi.hotComment(this, 1, bean.getPost_id(), "", "",hotComomentCallback);
    }

    RequestCallback detailsCallback = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            // Both this callback and the hot comments one close the loading view, whichever
            // finishes first.
            dismissLoading();
        }

        @Override
        public void onFailure(Object e, String msg) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean bean) {
            mDetailsData = bean.getData();
            // The share fields are read before the empty check, so an empty response only leaves
            // them unchanged.
            getShareData(mDetailsData);
            if (TextUtils.isEmpty(mDetailsData)) {
                return;
            }
            comment_num = JsonUtils.parseObject(mDetailsData).getInteger("comment_num");
            // A non-zero count is padded with spaces, so 12 shows as " 12 ", while zero shows as
            // plain "0".
            if (comment_num != 0)
                mComment_num.setText(" " + comment_num + " ");
            else {
                mComment_num.setText("0");
            }
            // Drawn from the current isCollect, which on this screen starts false.
            if (isCollect) {
                mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
            } else {
                mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collect));
            }
        }
    };

    RequestCallback hotComomentCallback = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            dismissLoading();
        }

        @Override
        public void onFailure(Object e, String msg) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean bean) {
            // Kept raw; goToCommentPage parses it only when the comment page is opened.
            mCommentData = bean.getData();
        }
    };

    /**
     * Intent route: the pager, animations and listeners are set up, but no details or comments are
     * requested, so comment_num and mDetailsData stay at their defaults.
     */
    private void initImages(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        for (int i = 0; i < data.size(); i++) {
            urls.add(data.get(i).getUrl());
        }
        initView();
        initAnimation();
        initListener();
    }

    private void initListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pagerPosition in step with the pager so collection() acts on the page in
                // view.
                ImagesActivity.this.pagerPosition = position;
                changeData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Replaces the listener from initActionBar; the right button now opens the images popup
        // menu.
        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View v) {
                finish();
            }

            @Override
            public void ActionbarOrgClick(View v) {

            }

            @Override
            public void ActionbarRightClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ImagesActivity.this, v);
                MenuInflater mi = popupMenu.getMenuInflater();
                mi.inflate(R.menu.images_popmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.images_popmenu_download) {
                            downloadImage();
                        } else if (item.getItemId() == R.id.images_popmenu_collection) {
                            collection();
                        }
                        // Every menu click is reported as handled, including ids that match
                        // neither branch.
                        return true;
                    }
                });
                popupMenu.show();
            }

            @Override
            public void ActionbarRightClick1(View v) {

            }
        });
    }

    private void initView() {
        // The lambda handed to the adapter swaps the lower bars. When the full bar is visible it
        // fades out and the simple bar fades in; otherwise the reverse happens.
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, () -> {
            if (belowView.getVisibility() == View.VISIBLE) {
                // The out-animation starts before the view is set to GONE, and for the simple bar
                // the order is mirrored.
                belowView.startAnimation(animationOut);
                belowView.setVisibility(View.GONE);
                simpleBelowView.setVisibility(View.VISIBLE);
                simpleBelowView.startAnimation(animationIn);
            } else {
                belowView.setVisibility(View.VISIBLE);
                belowView.startAnimation(animationIn);
                simpleBelowView.startAnimation(animationOut);
                simpleBelowView.setVisibility(View.GONE);
            }
        });
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(pagerPosition);
        // Called directly so the labels are filled even when setting the current item fires no
        // page-change event, for example when the position is already 0.
        changeData(pagerPosition);
        // bean is null on the intent route, so the comment count text is left as laid out.
        if (bean == null) {
        } else {
            mComment_num.setText(String.valueOf(bean.getComment_num()));
        }
    }

    private void showLoading() {
        if (mLoading == null) {
            mLoading = new LoadingView(this);
        }
        mLoading.showNormalLoading();
    }

    private void showToast(String text) {
        ToastUtils.show(this, text);
    }

    public void dismissLoading() {
        // Dismisses only a view that exists and is showing, so extra calls from several callbacks
        // do nothing.
        if(mLoading!=null&&mLoading.isLoadingShow()) {
            mLoading.dismissLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        // Binding must come before initActionBar and any use of the annotated view fields, which
        // are null until then.
        ButterKnife.bind(this);
        initActionBar();
        Intent intent = getIntent();
        if (intent != null) {
            post_id = intent.getStringExtra(EXTRA_POSTID);
            String data = intent.getStringExtra(EXTRA_DATA);
            if (!TextUtils.isEmpty(data)) {
                // Replaces the list object created at field initialisation.
                this.data = JsonUtils.parseArray(data, HomeArticleBean.SmetaBean.class);
                // The intent position can still be overridden by saved state inside initImages.
                pagerPosition = intent.getIntExtra(STATE_POSITION, 0);
                initImages(savedInstanceState);
            } else {
                showLoading();
                PostApi.getThirtyYearPics(this, post_id, new RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(Object e, String msg) {
                        dismissLoading();
                    }

                    @Override
                    public void onResult(ResultBean bean) {
                        // Only code 0 builds the screen; any other code leaves the pager without
                        // an adapter.
                        if (bean.getCode() == 0) {
                            ImagesActivity.this.bean = JsonUtils.parseObject(bean.getData(), HomeArticleBean.class);
                            init(savedInstanceState);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncTask != null) {
            // Cancels the download task started most recently, if any.
            asyncTask.cancel(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the given exit animation replaces the default transition.
        overridePendingTransition(0, R.anim.activity_out);
    }


    @OnClick({R.id.details_comment, R.id.details_share, R.id.details_collect, R.id.details_comment_num})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_comment:
                //评论
                DialogUtils.getInstance().showCommentDialog(ImagesActivity.this, (content, dialog) -> {
                    showLoading();
                    PostApi.publish_comment(ImagesActivity.this, 1, post_id, "", "", "", content, "", "", new MyCommentCallback(dialog));
                });
                break;
            case R.id.details_share:
                //分享
                break;
            case R.id.details_collect:
                //收藏
                showLoading();
                // op is 0 (remove) when the post is currently collected and 1 (add) otherwise. This
                // is type 1 with the post id; collection() uses type 3 with an image url.
                int op = isCollect ? 0 : 1;
                PostApi.collect(this, 1, post_id, "", "", op, collectCallback);
                break;
            case R.id.details_comment_num:
                //进入评论详情
                goToCommentPage();
                break;
            default:
                break;
        }
    }

    RequestCallback collectCallback = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            dismissLoading();
        }

        @Override
        public void onFailure(Object e, String msg) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean bean) {
            dismissLoading();
            // On success the icon changes to the opposite of the current state first, and only
            // then is isCollect flipped to match it.
            if (bean.getCode() == 0) {
                if (isCollect) {
                    mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collect));
                } else {
                    mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
                }
                isCollect = !isCollect;
            } else {
                showToast(bean.getMsg());
            }
        }
    };

    /**
     * Ties one comment post to the dialog that produced it.
     */
    class MyCommentCallback extends RequestCallback{

        private Dialog mDialog;

        public MyCommentCallback(Dialog dialog) {
            this.mDialog = dialog;
        }

        @Override
        public void onSuccess(String data) {
            dismissLoading();
        }

        @Override
        public void onFailure(Object e, String msg) {
            dismissLoading();
            showToast(msg);
            // On failure the dialog is closed and the typed text is lost.
            mDialog.dismiss();
        }

        @Override
        public void onResult(ResultBean bean) {
            // A result with any code other than 0 closes neither the dialog nor, from here, the
            // loading view.
            if (bean.getCode() == 0) {
                dismissLoading();
                mDialog.dismiss();
                showToast("评论成功");
                // For example, a count of 4 becomes 5 and is shown as "5", without the padding the
                // details callback uses.
                comment_num += 1;
                mComment_num.setText("" + comment_num);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The value saved here is the one read back from STATE_POSITION by init and initImages.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }
}
