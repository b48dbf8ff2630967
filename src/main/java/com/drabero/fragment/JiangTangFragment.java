package com.drabero.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiangTangFragment extends Fragment implements View.OnClickListener {
    /**
     * Sent as num in the request. It is also the threshold for spotting the last page and the
     * divisor for working out the next page number.
     */
    private final int ONE_PAGE_NUMBER = 20;

    private ListView listView;
    private ProgressBar loading;
    private CangpinListAdapter adapter;
    private RelativeLayout refreshFooterView;
    private PullToRefreshLayout refreshLayout;

    /**
     * Set when a page yields fewer kept records than ONE_PAGE_NUMBER, and cleared only by
     * loadFirst. While set, loadMore does not request again.
     */
    private boolean isNoMoreData = false;
    /**
     * True while a page request is in flight, so repeated scroll callbacks do not start a second
     * one. It is cleared in both onSuccess and onFailure.
     */
    private boolean isLoadMoreing = false;
    private boolean isDestroy = false;
    /**
     * Bumped by each loadFirst. A reply whose captured value no longer matches is ignored. For
     * example, a page-3 load still in flight when pull-to-refresh raises this from 1 to 2 is
     * discarded.
     */
    private int requestGeneration = 0;

    public JiangTangFragment() {
    }

    /**
     * The footer starts hidden. It is added in onCreateView before setAdapter.
     */
    private void addFooterView(LayoutInflater inflater) {
        refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
        refreshFooterView.setVisibility(View.INVISIBLE);
        listView.addFooterView(refreshFooterView);
    }

    /**
     * page is 1-based. isShowLoading only controls the centre ProgressBar; the footer and refresh
     * indicator are handled separately.
     */
    private void getRecentlistData(final int page, boolean isShowLoading) {
        if (isShowLoading) {
            loading.setVisibility(View.VISIBLE);
        }

        // Captured now so that onSuccess can tell whether a newer loadFirst has started since this
        // request went out.
        final int generation = requestGeneration;
        OKHttpUtils.get("topiclist&topictype=3&cuid=" + AppConfig.getUid() + "&page=" + page + "&num=" + ONE_PAGE_NUMBER,
                getActivity(), new BaseHttpHandler() {
                    @Override
                    public void onFailure() {
                        ToolUtils.log_e("get home info fail!!");
                        isLoadMoreing = false;
                        loading.setVisibility(View.GONE);
                        refreshLayout.stopRefresh();
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // Drops replies that arrive after onDestroy, or that belong to an older
                        // generation, so they cannot overwrite newer data.
                        if (isDestroy || generation != requestGeneration) return;

                        JSONArray responseJsonArray = (JSONArray) obj;
                        ToolUtils.log_e("photos list info = " + responseJsonArray.toString());
                        ArrayList<JSONObject> jsonArrayList = new ArrayList<JSONObject>();
                        // The end-of-data test below counts kept records, not returned rows. For
                        // example, 20 rows of which 3 have no http video give 17 kept, which is
                        // below 20, so paging stops.
                        for (int i = 0; i < responseJsonArray.length(); i++) {
                            JSONObject item = responseJsonArray.optJSONObject(i);

                            String videoUrl = item.optString("video");
                            if (videoUrl != null && videoUrl.startsWith("http://")) {
                                jsonArrayList.add(item);
                            }
                        }

                        if (jsonArrayList.size() > 0) {
                            // Page 1 replaces the list, which is how a refresh clears old rows.
                            // Later pages append.
                            if (page == 1) {
                                adapter.setData(jsonArrayList);
                            } else {
                                adapter.addData(jsonArrayList);
                            }
                            // A short page is taken as the last one. The footer's spinner area is
                            // hidden so no loading indicator stays on screen.
                            if (jsonArrayList.size() < ONE_PAGE_NUMBER) {
                                refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
                                isNoMoreData = true;
                            } else {
                                // Each full page reinstalls the listener. setOnScrollListener
                                // replaces the previous one, so only one listener is ever active.
                                setListViewListener();
                            }
                        } else {
                            // An empty first page still goes through setData, so results from
                            // before a refresh disappear. An empty later page leaves the loaded
                            // records as they are.
                            if (page == 1) {
                                adapter.setData(jsonArrayList);
                            }
                            refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
                            isNoMoreData = true;
                        }

                        // These UI resets run on every handled success, whichever branch was taken
                        // above.
                        refreshLayout.stopRefresh();
                        loading.setVisibility(View.GONE);
                        isLoadMoreing = false;
                    }
                });
    }

    /**
     * The generation is bumped before the request so that any load-more still in flight is
     * ignored. The footer spinner area is shown again because a previous last page may have hidden
     * it.
     */
    private void loadFirst(boolean isShowLoading) {
        isNoMoreData = false;
        requestGeneration++;
        refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
        getRecentlistData(1, isShowLoading);
    }

    /**
     * adapterCount is the number of records, not rows. The flag is set first so that scroll
     * callbacks arriving while this runs return early.
     */
    private void loadMore(int adapterCount) {
        isLoadMoreing = true;
        if (isNoMoreData) {
            refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
            isLoadMoreing = false;
            return;
        } else {
            refreshFooterView.setVisibility(View.VISIBLE);
        }

        // With 40 records loaded, the next page is 40 / 20 + 1 = 3. This holds because every page
        // appended before this one was a full page.
        int page = adapterCount / ONE_PAGE_NUMBER + 1;

        getRecentlistData(page, false);
    }

    private void setListViewListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // adapter.getCount() counts rows, with two records per row, and it excludes the
                // footer. With 20 records there are 10 rows, so first 4 plus 5 visible gives 9,
                // which is at least 9 and triggers a load.
                if (firstVisibleItem + visibleItemCount >= adapter.getCount() - 1) {
                    if (!isLoadMoreing) {
                        // 页码按已加载的条目数计算，而不是按行数
                        loadMore(adapter.getData().size());
                    }
                }
            }
        });
    }

    /**
     * Position 0 is the first row of two records.
     */
    public void moveListViewToTop() {
        listView.setSelection(0);
    }

    @Override
    public void onClick(View view) {
        // Both cells carry the JSONObject of their record as a tag, set in getView, which is
        // passed to the detail screen.
        switch (view.getId()) {
            case R.id.cangpinItem_layout1:
            case R.id.cangpinItem_layout2: {
                JSONObject infoJsonObject = (JSONObject) view.getTag();
                ToolUtils.log_e("select item data = " + infoJsonObject.toString());
                SwitchActivityUtils.startDetailRecentActivity(getActivity(), infoJsonObject, "");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_cangpingku_layout, container, false);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        listView = (ListView) view.findViewById(R.id.listView);

        addFooterView(inflater); // 添加底部刷新图

        adapter = new CangpinListAdapter(getActivity());
        listView.setAdapter(adapter);

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A pull-to-refresh reloads page 1 without the centre ProgressBar, because the pull layout
        // shows its own indicator.
        refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadFirst(false);
            }
        });

        // The first load shows the centre ProgressBar while the list is still empty.
        loadFirst(true);

        return view;
    }

    @Override
    public void onDestroy() {
        // Checked by onSuccess so that a reply arriving after destruction touches no views.
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared again when the fragment restarts, so that replies are handled normally.
        isDestroy = false;
    }

    /**
     * Stores records in one flat list and shows them in pairs: row i shows records 2i and 2i+1.
     */
    private class CangpinListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        private ArrayList<JSONObject> recentInfoArray; // 列表数据

        private LinearLayout.LayoutParams lltlp1;
        private LinearLayout.LayoutParams lltlp2;

        public CangpinListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;

            // Each cell is half the screen width. The first is 1dp narrower and has a 1dp right
            // margin so the pair fits on one row.
            int screenWidth = DensityUtils.getScreenWidth(context);
            int dp1 = DensityUtils.dp2px(context, 1);
            int itemWidth = (screenWidth) / 2;
            lltlp1 = new LinearLayout.LayoutParams(itemWidth - dp1, itemWidth);
            lltlp1.rightMargin = dp1;
            lltlp2 = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        }

        /**
         * Needs setData to have run first. The fragment makes sure of this, because the scroll
         * listener that leads here is installed only after page 1 passes through setData.
         */
        public void addData(ArrayList<JSONObject> data) {
            recentInfoArray.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Rows are the record count divided by two, rounded up. For example, 5 records give 3
            // rows, and the last row has one cell.
            if (recentInfoArray == null) return 0;

            int count = recentInfoArray.size();
            if (count % 2 == 0) {
                return count / 2;
            } else {
                return count / 2 + 1;
            }
        }

        public ArrayList<JSONObject> getData() {
            return recentInfoArray;
        }

        @Override
        public JSONObject getItem(int position) {
            if (recentInfoArray == null) return null;
            // Returns null past the end, which is how getView detects the missing second cell of
            // an odd count.
            if (position >= recentInfoArray.size()) return null;
            return recentInfoArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and caches its children in a ViewHolder. A recycled
            // row reads the holder back from its tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_jiangtang_item, null);
                holder.itemLayout1 = (RelativeLayout) convertView.findViewById(R.id.cangpinItem_layout1);
                holder.itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.cangpinItem_layout2);

                holder.videoLayout1 = (RelativeLayout) convertView.findViewById(R.id.cangpinItem_imageViewLayout1);
                holder.videoLayout2 = (RelativeLayout) convertView.findViewById(R.id.cangpinItem_imageViewLayout2);

                holder.itemImgView1 = (MyImageView) convertView.findViewById(R.id.cangpinItem_imageView1);
                holder.itemImgView2 = (MyImageView) convertView.findViewById(R.id.cangpinItem_imageView2);

                holder.itemTextView1 = (TextView) convertView.findViewById(R.id.cangpinItem_textView1);
                holder.itemTextView2 = (TextView) convertView.findViewById(R.id.cangpinItem_textView2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
// ==========================================================================================
            int dp1 = DensityUtils.dp2px(getActivity(), 1);
            // On a 1080px screen where 1dp is 3px, the width is (1080 - 3) / 2 = 538 and the image
            // height is 538 * 2 / 3 = 358.
            int itemWidth = (DensityUtils.getScreenWidth(getActivity()) - dp1) / 2;
            int itemHeight = itemWidth * 2 / 3;
            RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // Each cell is 12dp shorter than it is wide, with a 10dp bottom margin.
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth - DensityUtils.dp2px(getActivity(), 12));
            llLayoutParams.bottomMargin = DensityUtils.dp2px(getActivity(), 10);
            llLayoutParams.rightMargin = DensityUtils.dp2px(getActivity(), 1);
// =========================  第一个item ===========================================================
            JSONObject item1Info = this.getItem(position * 2);
            holder.itemLayout1.setTag(item1Info);
            holder.itemLayout1.setLayoutParams(llLayoutParams);
            holder.itemLayout1.setOnClickListener(JiangTangFragment.this);

            // optString yields an empty string for a missing key, so such a record falls to the
            // GONE branch.
            String videoUrl = item1Info.optString("video");
            if (videoUrl != null && videoUrl.startsWith("http://")) {
                holder.itemImgView1.setVisibility(View.VISIBLE);
                holder.itemImgView1.setLayoutParams(imageViewLayoutParams);
                showVideoLayout(videoUrl, holder.itemImgView1);
            } else {
                holder.itemImgView1.setVisibility(View.GONE);
            }
            holder.itemTextView1.setText(item1Info.optString("message"));
// =========================  第二个item ===========================================================
            LinearLayout.LayoutParams lltlp2 = new LinearLayout.LayoutParams(itemWidth, itemWidth - DensityUtils.dp2px(getActivity(), 12));
            lltlp2.bottomMargin = DensityUtils.dp2px(getActivity(), 10);
            lltlp2.leftMargin = DensityUtils.dp2px(getActivity(), 1);
            // This is null only on the last row of an odd count. INVISIBLE keeps the cell's space,
            // so the first cell stays half width.
            JSONObject item2Info = this.getItem(position * 2 + 1);
            if (item2Info != null) {
                holder.itemLayout2.setVisibility(View.VISIBLE);
                holder.itemLayout2.setLayoutParams(lltlp2);
                holder.itemLayout2.setTag(item2Info);
                holder.itemLayout2.setOnClickListener(JiangTangFragment.this);

                videoUrl = item2Info.optString("video");
                if (videoUrl != null && videoUrl.startsWith("http://")) {
                    holder.itemImgView2.setVisibility(View.VISIBLE);
                    holder.itemImgView2.setLayoutParams(imageViewLayoutParams);
                    showVideoLayout(videoUrl, holder.itemImgView2);
                } else {
                    holder.itemImgView2.setVisibility(View.GONE);
                }
                holder.itemTextView2.setText(item2Info.optString("message"));
            } else {
                holder.itemLayout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Only the first URL of a comma-separated list is used. The view is tagged and its click
         * listener cleared before the async lookup. Until the thumbnail arrives, tapping it does
         * nothing, and a view recycled to another record ignores the old reply.
         */
        private void showVideoLayout(String videoUrlList, final MyImageView videoImageView) {
            String[] videoUrlArray = null;
            if (videoUrlList.contains(",")) {
                videoUrlArray = videoUrlList.split(",");
            } else {
                videoUrlArray = new String[1];
                videoUrlArray[0] = videoUrlList;
            }
            RelativeLayout imageViewLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.video_jietu_layout, null);
            final String videoUrl = videoUrlArray[0];
            videoImageView.setTag(R.id.cangpinItem_imageView1, videoUrl);
            videoImageView.setOnClickListener(null);
            ToolUtils.getVideoInfo(getActivity(), videoUrl, new BaseHttpHandler() {
                @Override
                public void onFailure() {}

                @Override
                public void onSuccess(Object obj) {
                    // The tag may by now hold another row's URL if this view was recycled. In that
                    // case this reply is discarded.
                    if (!videoUrl.equals(videoImageView.getTag(R.id.cangpinItem_imageView1))) return;
                    videoImageView.setSrcUrl(videoUrl);
                    videoImageView.setOnClickListener(shipinImageClickListener);
                    // The reply object is used as the thumbnail image URL.
                    ToolUtils.displayImageHolder((String) obj, videoImageView, getActivity(), null);
                }
            });
        }

        private View.OnClickListener shipinImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the URL stored by setSrcUrl once the thumbnail loaded, not the row's
                // current record.
                if (view instanceof MyImageView) {
                    String videoUrl = ((MyImageView) view).getSrcUrl();
                    SwitchActivityUtils.startVideoPlayerActivity(getActivity(), videoUrl);
                }
            }
        };

        /**
         * Keeps the passed list itself, so later addData calls append to the caller's list.
         */
        public void setData(ArrayList<JSONObject> data) {
            this.recentInfoArray = data;
            notifyDataSetChanged();
        }

        class ViewHolder {
            RelativeLayout itemLayout1;
            RelativeLayout itemLayout2;

            RelativeLayout videoLayout1;
            RelativeLayout videoLayout2;

            MyImageView itemImgView1;
            MyImageView itemImgView2;

            TextView itemTextView1;
            TextView itemTextView2;
        }
    }
}
