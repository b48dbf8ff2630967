/*
 * Builds an owner's profile page: a cover photo half the screen width tall, above two sections of
 * that owner's works, each fetched with its own gtype code. setUserInfo must run before
 * onCreateView, which reads ownerInfo for the photo and ownerId for both requests. Each response
 * handler hides the shared loading spinner, then either lays the returned array out as rows of two
 * tiles or hides its section. Each tile keeps its item's JSON as its view tag, and onClick reads
 * that tag to open the item's detail screen.
 */
package com.drabero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.listenter.ListenerConstans;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class OwnerFragment extends Fragment implements View.OnClickListener {
    private JSONObject ownerInfo;
    private MyImageView userPhotosImg;
    private String ownerId;

    /**
     * Stores the profile JSON and owner id; both must be set before the view is created.
     */
    public void setUserInfo(JSONObject info, String ownerId){
        ownerInfo = info;
        this.ownerId = ownerId;
    }
    private View rootView;
    private ProgressBar loading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_owner, container, false);
        // Kept for showWorksGoodsView, which runs later inside a network callback.
        inflater_ = inflater;
        loading = (ProgressBar)rootView.findViewById(R.id.loading);

        userPhotosImg = (MyImageView)rootView.findViewById(R.id.ownerFragment_imageview);
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userPhotosImg.getLayoutParams();
        // Cover height is half the screen width; a 1080 px wide screen gives 540 px.
        params.height = screenWidth/2;
        userPhotosImg.setLayoutParams(params);

        // When ownerInfo is null, the cover keeps its layout and gets no image; an empty photo
        // hides it.
        if(ownerInfo != null){
            String url = ownerInfo.optString("photo");
            if (!ToolUtils.isEmpty(url)){
                // photo may be a comma-separated list; only the first entry is shown, with "!2b1"
                // appended to it.
                if (url.contains(","))
                    url = url.split(",")[0];
                ToolUtils.displayImageHolder(url + "!2b1",userPhotosImg,getActivity(),null);
            }else{
                userPhotosImg.setVisibility(View.GONE);
            }
        }

        LinearLayout artWorksView = (LinearLayout)rootView.findViewById(R.id.ownerFragment_artWorksView);
        LinearLayout artYanSWorksView = (LinearLayout)rootView.findViewById(R.id.ownerFragment_artYanSWorksView);

        // The two requests share one spinner, so whichever answers first hides it.
        getWorksGoodsData("089", artWorksView);
        getWorksGoodsData("015", artYanSWorksView);

        return rootView;
    }

    /**
     * 获取个人作品主题数据
     */
    private void getWorksGoodsData(String gtype, final LinearLayout contentView){
        // Always asks for page 1 with up to 50 items, filtered by gtype and ownerId.
        OKHttpUtils.get("topiclist&postuid=&topictype=4&getpeople=1&toporder=1&page=1&num=50&gtype=" + gtype
                + "&postuid=" + ownerId, getActivity(),new BaseHttpHandler() {
            @Override
            public void onFailure() {
                contentView.setVisibility(View.INVISIBLE);
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Object dataObj) {
                loading.setVisibility(View.INVISIBLE);
                ToolUtils.log_e("艺术作品：\n" + dataObj.toString());
                // Any response that is not a non-empty JSONArray hides the section.
                if(dataObj instanceof JSONArray){
                    JSONArray jsonArr = (JSONArray)dataObj;
                    if(jsonArr.length() > 0){
                        contentView.setVisibility(View.VISIBLE);
                        showWorksGoodsView(contentView, jsonArr);
                    }else{
                        contentView.setVisibility(View.INVISIBLE);
                    }
                }else{
                    contentView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    LayoutInflater inflater_;
    /**
     * Lays items out two per row: item i on the left and i+1 on the right. Each image is sized
     * (screenWidth - 4*10dp)/2 square; at density 3 on a 1080 px screen that is (1080 - 120)/2 =
     * 480 px.
     */
    private void showWorksGoodsView(final LinearLayout contentView, final JSONArray jsonArr){
        int width = DensityUtils.getScreenWidth(getActivity());
        int circleW = DensityUtils.dp2px(getActivity(), 1);
        int left_itemWidth = width/2 - circleW;
        int left_itemHeight = width/2;
        int right_itemWidth = (width - 4 * DensityUtils.dp2px(getActivity(), 10))/2;
        int right_itemHeight = (width - 4 * DensityUtils.dp2px(getActivity(), 10))/2;

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(left_itemWidth, left_itemHeight);
        params1.rightMargin = circleW;
        params1.bottomMargin = circleW;

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(left_itemHeight, left_itemHeight);
        params2.bottomMargin = circleW;

        for(int i = 0; i < jsonArr.length(); i+=2) {
            // Looks up an existing child at index i; when none exists, inflates a new row and
            // sizes its two images, so sizing happens only for new rows.
            View child = contentView.getChildAt(i);
            if(child == null) {
                child = inflater_.inflate(R.layout.list_cangpinku_item, null);
                contentView.addView(child);

                MyImageView imgView1 = (MyImageView)child.findViewById(R.id.cangpinItem_imageView1);
                MyImageView imgView2 = (MyImageView)child.findViewById(R.id.cangpinItem_imageView2);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)imgView1.getLayoutParams();
                params3.width = right_itemWidth;
                params3.height = right_itemHeight;
                imgView1.setLayoutParams(params3);

                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)imgView2.getLayoutParams();
                params4.width = right_itemWidth;
                params4.height = right_itemHeight;
                imgView2.setLayoutParams(params4);
            }

            View whiteView = child.findViewById(R.id.whiteView);
            if(whiteView != null){
                // The whiteView is shown only on the row built for i == 0.
                if(i == 0) whiteView.setVisibility(View.VISIBLE);
                else whiteView.setVisibility(View.INVISIBLE);
            }

            RelativeLayout view_layout1 = (RelativeLayout)child.findViewById(R.id.cangpinItem_layout1);
            RelativeLayout view_layout2 = (RelativeLayout)child.findViewById(R.id.cangpinItem_layout2);

            MyImageView imgView1 = (MyImageView)child.findViewById(R.id.cangpinItem_imageView1);
            MyImageView imgView2 = (MyImageView)child.findViewById(R.id.cangpinItem_imageView2);

            TextView textView1 = (TextView)child.findViewById(R.id.cangpinItem_textView1);
            TextView textView2 = (TextView)child.findViewById(R.id.cangpinItem_textView2);

            TextView text1_price = (TextView)child.findViewById(R.id.cangpinItem_text1_price);
            TextView text2_price = (TextView)child.findViewById(R.id.cangpinItem_text2_price);

            final JSONObject jsonObj1 = jsonArr.optJSONObject(i);
            // The tag carries the item's JSON to onClick.
            view_layout1.setTag(jsonObj1);
            view_layout1.setOnClickListener(this);
            String photoUrl = jsonObj1.optString("photos");
            // Skips reloading when this image view already holds the same photos string.
            if(!ToolUtils.isEmpty(photoUrl, null) && !photoUrl.equals(imgView1.getSrcUrl())){
                imgView1.setSrcUrl(photoUrl);
                String photopath1 = getFirstPhotosUrl(photoUrl);
                if(photopath1!=null) ToolUtils.displayImageHolder(photopath1, imgView1, getActivity(), null);

            }
            textView1.setText(jsonObj1.optString("topictitle"));
            String sellprice1 = jsonObj1.optString("sellprice").trim();
            // Shows ¥ plus the formatted price, or nothing when sellprice is null or blank.
            if(text1_price != null) text1_price.setText(jsonObj1.isNull("sellprice") || sellprice1.isEmpty() ? "" : "¥" + ToolUtils.parseDecimalFomat(Float.parseFloat(sellprice1)));

            final JSONObject jsonObj2;
            // With an odd count the last row has no right item; for 5 items the row at i=4 finds
            // i+1 = 5 >= 5 and hides the right tile.
            if(i+1 >= jsonArr.length()) jsonObj2 = null;
            else jsonObj2 = jsonArr.optJSONObject(i+1);
            if(jsonObj2 != null) {
                view_layout2.setVisibility(View.VISIBLE);
                view_layout2.setTag(jsonObj2);
                view_layout2.setOnClickListener(this);
                String photoUrl2 = jsonObj2.optString("photos");
                if(!ToolUtils.isEmpty(photoUrl2, null) && !photoUrl2.equals(imgView2.getSrcUrl())){
                    imgView2.setSrcUrl(photoUrl2);
                    String photopath2 = getFirstPhotosUrl(photoUrl2);
                    if(photopath2!=null) ToolUtils.displayImageHolder(photopath2, imgView2, getActivity(), null);
                }
                textView2.setText(jsonObj2.optString("topictitle"));
                String sellprice2 = jsonObj2.optString("sellprice").trim();
                if(text2_price != null) text2_price.setText(jsonObj2.isNull("sellprice") || sellprice2.isEmpty() ? "" : "¥" + ToolUtils.parseDecimalFomat(Float.parseFloat(sellprice2)));
            } else {
                view_layout2.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Returns the first comma-separated entry with "!450a" appended, or the whole string with the
     * same suffix when there is no comma; "a.jpg,b.jpg" gives "a.jpg!450a".
     */
    private String getFirstPhotosUrl(String photos){
        if(photos.contains(",")){
            String[] strs = photos.split(",");
            if(strs != null && strs.length > 0){
                String fileName = strs[0];
                return fileName + "!450a";
            }
        }else return photos + "!450a";
        return null;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.cangpinItem_layout1:
            case R.id.cangpinItem_layout2:
                // Only tiles whose tag is a JSONObject open a detail screen, using the item's id.
                Object tagObj = view.getTag();
                if(tagObj instanceof JSONObject){
                    JSONObject objItem = (JSONObject)tagObj;
                    String productId = objItem.optString("id");
                    SwitchActivityUtils.startDetailActivity(getActivity(), productId);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the static ListenerConstans.mQunZuPager field before the superclass teardown.
        ListenerConstans.mQunZuPager = null;
        super.onDestroy();
    }

}
