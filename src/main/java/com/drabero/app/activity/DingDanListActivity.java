/*
 * Shows an order list screen whose ViewPager holds DingDanFragment pages, with two tab labels and
 * a selection mark under each. Page swipes reach onPageSelected and tab taps reach onClick, and
 * both lead to changeSelectSign, which shows one mark and hides the other. Position 0 goes with
 * the circle_recent_text id and position 1 with follow_recent_text.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.adapter.CirclePagerAdaper;
import com.drabero.app.R;
import com.drabero.fragment.DingDanFragment;

public class DingDanListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    CirclePagerAdaper fragmentAdaper;
    DingDanFragment shellDingdanListFragment, buyDingdanListFragment;
    private static final int LOGIN_REQUEST_CODE = 0x7b;
    private TextView shellText, buyText;
    private ImageButton backImgBtn;
    private ImageView shellSelSign, buySelSign;
    private ViewPager vPager;
    private int userGroup = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_f_recent);
        findViewById(R.id.addImageButton).setVisibility(View.INVISIBLE);
        buyText = (TextView) findViewById(R.id.follow_recent_text);
        buyText.setText("买入");
        buyText.setOnClickListener(this);
        buySelSign = (ImageView) findViewById(R.id.followSelectedSign);
        shellSelSign = (ImageView) findViewById(R.id.circleSelectedSign);
        findViewById(R.id.segmentSuperLayout1).setVisibility(View.GONE);
        buySelSign.setVisibility(View.VISIBLE);


        buyDingdanListFragment = new DingDanFragment();
        Bundle bundle = new Bundle();
        // Passed to DingDanFragment as its "type" argument; this screen uses 2 for the buy list.
        bundle.putInt("type", 2);
        buyDingdanListFragment.setArguments(bundle);
        vPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter gets two pages only when a sell fragment exists, otherwise the buy list sits
        // alone at position 0; shellDingdanListFragment is not assigned anywhere in this class, so
        // onCreate takes the single-page branch.
        if (shellDingdanListFragment != null)
            fragmentAdaper = new CirclePagerAdaper(getSupportFragmentManager(), new Fragment[]{shellDingdanListFragment, buyDingdanListFragment});
        else
            fragmentAdaper = new CirclePagerAdaper(getSupportFragmentManager(), new Fragment[]{buyDingdanListFragment});
        vPager.setAdapter(fragmentAdaper);
        // A limit of 2 keeps up to two pages on each side of the current one alive, so the lists
        // keep their state when switching.
        vPager.setOffscreenPageLimit(2);
        vPager.addOnPageChangeListener(this);
        backImgBtn = (ImageButton) findViewById(R.id.backImgButton);
        backImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 map to a tab; any other position leaves the marks unchanged.
        if (position == 0)
            changeSelectSign(shellText);
        else if (position == 1)
            changeSelectSign(buyText);
    }

    private void changeSelectSign(View v) {
        // Ids other than the two tab texts fall through with no change.
        switch (v.getId()) {
            case R.id.circle_recent_text:
                shellSelSign.setVisibility(View.VISIBLE);
                buySelSign.setVisibility(View.INVISIBLE);
                break;
            case R.id.follow_recent_text:
                buySelSign.setVisibility(View.VISIBLE);
                shellSelSign.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_recent_text:
                vPager.setCurrentItem(0);
                break;
            case R.id.follow_recent_text:
                vPager.setCurrentItem(1);
                break;
        }
        // Runs after setCurrentItem so the mark follows the tapped tab even when the page does not
        // change and no page-selected callback fires.
        changeSelectSign(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
