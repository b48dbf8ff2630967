/*
 * Lets the user pick article categories and downloads their posts for offline reading. lazyLoad
 * turns the saved home tabs plus a fixed set of extra categories into toggle buttons in the
 * flexbox, and saves the id and name lists to preferences. The download button sends the selected
 * ids in one list request, and its PostCallback then issues one details request per returned post
 * id. Each DetailsCallback counts finished requests against the expected total to drive the
 * progress bar and stores the post in the database; on the last one it posts "rxbus_download" and
 * closes the screen. mRunId ties each callback to the click that started it, so replies from an
 * earlier run are ignored.
 */
package com.drabero.app.user.offline;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.bean.OfflineListData;
import com.drabero.app.common.bean.DetailsBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.TermBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.db.DBHelper;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.TextProgressBar;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

@FragmentPath("com.drabero.app.user.offline.OfflineDownFragment")
public class OfflineDownFragment extends BaseFragment {

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.flexbox)
    FlexboxLayout mFlexbox;
    @BindView(R.id.down_text)
    TextView mDownText;
    @BindView(R.id.down)
    ImageView mDown;

    @BindView(R.id.close_down)
    ImageView mClose;
    @BindView(R.id.down_progressbar)
    TextProgressBar mDownProgressbar;
    private static final String TAG = "OfflineFragment";

    /**
     * Category ids and names kept as parallel lists, where index i of one belongs with index i of
     * the other; both are saved in that order for the list screen.
     */
    private List<Integer> mTermId = new ArrayList<>();
    private List<String> mTermName = new ArrayList<>();
    /**
     * Tags of the toggled category buttons, in the order they were selected. These Integer tags
     * are matched by value through equals, and their order sets the order of the ids sent in the
     * list request.
     */
    private List<Object> mSelectId = new ArrayList<>();
    /**
     * Reused buffer for the comma-joined id list; it is cleared at the start of each download.
     */
    private StringBuilder termId = new StringBuilder();

    /**
     * Post ids to fetch and, at the same index, the category id each one came from.
     */
    private List<String> mTermIdList = new ArrayList<>();
    private List<Integer> mTermIdTypeList = new ArrayList<>();
    /**
     * Set by the close button; while it is set, DetailsCallback neither counts replies nor stores
     * posts.
     */
    private boolean isCancelDown;
    /**
     * mNum counts details replies in the current run and mTotalNum is the number expected; the run
     * ends when the two are equal.
     */
    private int mNum;
    private int mTotalNum;
    /**
     * Bumped on each download click. Callbacks keep the value they saw when they were created and
     * drop replies once it has moved on.
     */
    private int mRunId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = LayoutInflater.from(mActivity).inflate(R.layout.offline_fragment, null);
        ButterKnife.bind(this, rootview);
        initView();
        initData();
        setListener();
        return rootview;
    }

    private void initView() {
        mActionbar.setTitle("离线缓存");
        mActionbar.hideRightImg();
    }

    private void initData() {

    }

    private void setListener() {
        mActionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View view) {
                getActivity().finish();
            }

            @Override
            public void ActionbarRightClick(View view) {

            }

            @Override
            public void ActionbarOrgClick(View view) {

            }
        });
    }

    @Override
    public void lazyLoad() {
        // Reads the home tabs saved under "home_tab" as a JSON array of TermBean; when nothing is
        // saved, no category buttons are built.
        String mTermData = PreferencesUtils.getString(mActivity, "home_tab", "");
        if (!TextUtils.isEmpty(mTermData)) {
            getListData(mTermData);
        }
    }

    /**
     * Builds the category lists from the JSON array, skipping the entry named "视频". It then adds
     * the fixed extras and one toggle button per category.
     */
    public void getListData(String data) {
        List<TermBean> termList = JsonUtils.parseArray(data, TermBean.class);
        for (int i = 0; i < termList.size(); i++) {
            int termId = termList.get(i).getTermId();
            String name = termList.get(i).getName();
            if (name.equals("视频")) {
                continue;
            }
            mTermId.add(termId);
            mTermName.add(name);
        }
        // Fixed categories offered in addition to the home tabs
        mTermId.add(94);
        mTermName.add("大师");
        mTermId.add(23);

        mTermName.add("大家");
        mTermId.add(95);
        mTermName.add("名家");
        mTermId.add(96);
        mTermName.add("新锐");
        mTermId.add(100);
        mTermName.add("中国国家画院");
        mTermId.add(102);
        mTermName.add("国内艺术机构");
        mTermId.add(103);
        mTermName.add("国外艺术机构");

        // Saved as id and name lists in matching order; OfflineListFragment reads them back to
        // label the stored posts by category.
        PreferencesUtils.putString(mActivity, "typeId", ActionUtils.listToString(mTermId));
        PreferencesUtils.putString(mActivity, "typeName", ActionUtils.listToString(mTermName));

        for (int i = 0; i < mTermName.size(); i++) {
            View item = LayoutInflater.from(mActivity).inflate(R.layout.download, null);
            mFlexbox.addView(item);
            final TextView tv = (TextView) item.findViewById(R.id.download);
            tv.setText(mTermName.get(i));
            // The tag carries the category id, which is the value stored in mSelectId and sent to
            // the server.
            tv.setTag(mTermId.get(i));
            tv.setOnClickListener(view -> {
                // A second tap deselects the button: the id is removed and the unselected style is
                // restored.
                if (mSelectId.contains(tv.getTag())) {
                    mSelectId.remove(mSelectId.indexOf(tv.getTag()));
                    tv.setBackgroundResource(R.drawable.down);
                    tv.setTextColor(Color.parseColor("#6a6a6a"));
                } else {
                    mSelectId.add(tv.getTag());
                    tv.setBackgroundResource(R.drawable.down_select);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                }
                // The download icon is grey when nothing is selected and red otherwise; for
                // example, selecting and then deselecting one button returns it to grey.
                if (mSelectId.size() == 0) {
                    mDown.setImageResource(R.drawable.download_grey);
                } else {
                    mDown.setImageResource(R.drawable.downloadred);
                }
            });
        }
    }


    @OnClick({R.id.down_text, R.id.down, R.id.close_down})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.down_text:
            case R.id.down:
                // Clears any cancel left over from a previous run so that this run's replies are
                // counted.
                isCancelDown = false;
                if (mSelectId.size() == 0) {
                    showToast("没有可下载的内容");
                    return;
                }
                mDown.setVisibility(View.GONE);
                mClose.setVisibility(View.VISIBLE);
                mDownText.setVisibility(View.GONE);
                mDownProgressbar.setVisibility(View.VISIBLE);
                mDownProgressbar.setText("正在准备下载");
                // Resetting these before the request keeps counts and ids from a previous run out
                // of this one.
                termId.setLength(0);
                mRunId++;
                mNum = 0;
                mTotalNum = 0;
                mTermIdList.clear();
                mTermIdTypeList.clear();
                // Joins the selected ids with commas and no trailing comma: selecting 94 and then
                // 23 gives "94,23".
                for (int i = 0; i < mSelectId.size(); i++) {
                    termId.append(mSelectId.get(i));
                    if (i != (mSelectId.size() - 1)) {
                        termId.append(",");
                    }
                }
                // The callback is created after mRunId was bumped, so it belongs to this run.
                PostApi.getPostOfType(mActivity, 10, 1, termId.toString(), new PostCallback());
                break;
            // Cancel flips the UI back and sets isCancelDown; nothing here stops requests already
            // sent, and their details replies are ignored through isCancelDown.
            case R.id.close_down:
                mDownProgressbar.setText("已取消下载");
                mClose.setVisibility(View.GONE);
                mDownProgressbar.setVisibility(View.GONE);
                mDownText.setVisibility(View.VISIBLE);
                mDown.setVisibility(View.VISIBLE);
                isCancelDown = true;
                break;
        }
    }

    /**
     * Handles the list reply, whose data is a JSON object keyed by each selected category id, with
     * each value a JSON array of post ids.
     */
    class PostCallback extends RequestCallback {
        /**
         * Captured when the callback is constructed, which is right after the click bumped mRunId.
         */
        int mRun = mRunId;

        @Override
        public void onResult(ResultBean result) {
            super.onResult(result);
            if (mRun != mRunId) {
                return;
            }

            if (TextUtils.isEmpty(result.getData())) {
                showToast("没有可下载的内容");
            } else {
                String data = result.getData();
                JSONObject jsonObject = JsonUtils.parseObject(data);

                // Flattens the per-category arrays into the parallel lists and adds each array's
                // size to the total. For example, {"94":["a","b"],"23":["c"]} with both categories
                // selected gives ids a, b, c, types 94, 94, 23 and mTotalNum 3. A selected id
                // missing from the object adds nothing.
                for (int i = 0; i < mSelectId.size(); i++) {
                    String value = jsonObject.getString(mSelectId.get(i).toString());
                    if (!TextUtils.isEmpty(value)) {
                        JSONArray array = JsonUtils.parseArray(value);
                        mTotalNum += array.size();
                        for (int j = 0; j < array.size(); j++) {
                            String id = array.getString(j);
                            mTermIdList.add(id);
                            mTermIdTypeList.add(Integer.parseInt(mSelectId.get(i).toString()));
                        }
                    }
                }
                // With no ids, no details requests go out, so the bar keeps this text and the run
                // never finishes.
                if (mTermIdList.size() == 0) {
                    mDownProgressbar.setText("当前没有文章可以下载");
                }
                for (int i = 0; i < mTermIdList.size(); i++) {
                    // Sends one request per post, and tells each callback which category its post
                    // belongs to so the stored row can be grouped later.
                    PostApi.postDetails(mActivity, mTermIdList.get(i), new DetailsCallback(mTermIdTypeList.get(i)));
                }
            }
        }
    }

    /**
     * Handles one post's details reply; a reply counts only if its run is still current and was
     * not cancelled.
     */
    class DetailsCallback extends RequestCallback {
        int mType;
        int mRun = mRunId;

        DetailsCallback(int type) {
            mType = type;
        }

        @Override
        public void onFailure(Object error, String msg) {
            super.onFailure(error, msg);
            // A failed request is not counted, so in that run mNum never reaches mTotalNum.
            if (!isCancelDown && mRun == mRunId) {
                mDownProgressbar.setText("下载失败");
            }
        }

        @Override
        public void onResult(ResultBean result) {
            super.onResult(result);
            if (!isCancelDown && mRun == mRunId) {
                mNum++;

                // On the last reply the bar fills, listeners on "rxbus_download" are notified and
                // the screen closes.
                if (mNum == mTotalNum) {
                    mDownProgressbar.setProgress(100);
                    mDownProgressbar.setText("下载完成");
                    RxBus.get().post("rxbus_download", true);
                    mClose.setVisibility(View.GONE);
                    getActivity().finish();
                } else {
                    // The percentage uses integer division: with 3 of 8 done, 3 * 100 / 8 gives
                    // 37.
                    mDownProgressbar.setProgress(mNum * 100 / mTotalNum);
                    mDownProgressbar.setText(mNum + "/" + mTotalNum);
                }

                // Saved now, before the list rebuilds on the "rxbus_download" post above (it is
                // delivered later on the main looper); a posted save came after it.
                {
                    String details = result.getData();
                    if (!TextUtils.isEmpty(details)) {
                        DetailsBean detailsBean = JsonUtils.parseObject(details, DetailsBean.class);
                        OfflineListData data = new OfflineListData();
                        data.setType(mType);
                        data.setArticleId(detailsBean.getPostId());
                        // Type 0 stores the bare comment count; other types append "评论".
                        if (mType == 0) {
                            data.setComment(detailsBean.getCommentNum());
                        } else {
                            data.setComment(detailsBean.getCommentNum() + "评论");
                        }
                        data.setImg(detailsBean.getPostImage());
                        // getPostDate is multiplied by 1000 to compare with milliseconds, so it is
                        // treated as seconds. Posts dated within the last 24 hours (86,400,000 ms)
                        // get the "最热推荐" status.
                        if ((System.currentTimeMillis() - detailsBean.getPostDate() * 1000L) < 24 * 60 * 60 * 1000) {
                            data.setStatus("最热推荐");
                        }
                        data.setTime(TimeFormatUtils.getTime(detailsBean.getPostDate(), "yyyy年MM月dd日"));
                        data.setTitle(detailsBean.getPostTitle());
                        // The raw details JSON is kept whole; OfflineListFragment later copies it
                        // into each list item.
                        data.setDetails(details);
                        DBHelper.getInstance(mActivity).insertOfflineListData(data);
                    }
                }
            }
        }
    }

}
