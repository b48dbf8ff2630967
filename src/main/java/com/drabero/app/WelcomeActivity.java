/*
 * Shows a pager of rounded advert images parsed from the JSON array passed in the "data" extra.
 * Tapping an image opens its link in a web page screen. Opening a link or pressing close finishes
 * this screen, and every finish plays the zoom_out exit animation. With no data, the pager gets no
 * adapter.
 */
package com.drabero.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.base.BaseActivity;
import com.drabero.app.common.bean.AdvertImageBean;
import com.drabero.app.common.fragmentadapter.ImagePagerAdapter;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private List<View> img_list = new ArrayList<>();
    @BindView(R.id.wel_pic)
    ViewPager welVP;
    @BindView(R.id.close)
    ImageView close;
    private String mData;

    @Override
    protected void onCreate() {
        setContentView(R.layout.welcome);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // mData stays null when there is no intent or no extra. initData then treats it like
            // an empty string and builds no pages.
            mData = intent.getStringExtra("data");
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mData)) {
            final List<AdvertImageBean> adList = JsonUtils.parseArray(mData, AdvertImageBean.class);
            for (int i = 0; i < adList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.welcome_img, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.wel_img);
                ImageUtils.loadRoundImg(ArtCircleApp.getMyApplicationContext(), adList.get(i).getAd_image(), imageView,20);
                img_list.add(view);
                // A final copy of i made in each iteration lets each click handler look up its own
                // advert's URL.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = adList.get(index).getAd_url();
                        JSONObject object = new JSONObject();
                        object.put("url", url);
                        object.put("title","中国美术报");
                        // The target screen is named by a class string and receives the url and a
                        // fixed title as a JSON string. This screen is finished right after it
                        // starts.
                        ActivityUtil.startCommonActivity(WelcomeActivity.this, "com.drabero.app.details.WebViewFragment", object.toJSONString());
                        finish();
                    }
                });
            }
            // The adapter is built once, from the completed list of page views, so the pages
            // follow the order of the parsed array.
            ImagePagerAdapter adapter = new ImagePagerAdapter(img_list);
            welVP.setAdapter(adapter);
        }

    }

    @Override
    protected void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0,R.anim.zoom_out);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.zoom_out);
    }

}
