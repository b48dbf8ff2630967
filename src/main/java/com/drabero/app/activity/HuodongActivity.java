/*
 * Shows a list screen in a titled bar: the title comes from the "title" extra, the left button
 * finishes, and the right button opens SearchActivity. HuodongFragment fills the container with
 * the "dataType" extra, default 1. The release button is hidden, but its click still sends a
 * logged-out user to login and others to the release screen.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.HuodongFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;

public class HuodongActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Must run after setContentView, since it looks up the bar's views; both side buttons report
     * to this activity's onClick.
     */
    private void initNavigationBar(String title) {
        TextView textView = ((TextView) findViewById(R.id.navTitle));
        textView.setText(title);
        TextView leftTextView = ((TextView) findViewById(R.id.leftText));
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        leftTextView.setOnClickListener(this);
        TextView rightTextView = ((TextView) findViewById(R.id.rightText));
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navigation_bar_right_search, 0, 0, 0);
        rightTextView.setOnClickListener(this);
    }

    private HuodongFragment huodongFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong);
        initNavigationBar(getIntent().getStringExtra("title"));
        Button releaseHuodongButton = (Button) findViewById(R.id.huodong_releaseButton);
        releaseHuodongButton.setText("      发布活动");
        releaseHuodongButton.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout even though it cannot be seen or
        // tapped.
        releaseHuodongButton.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        huodongFragment = new HuodongFragment();
        // Forwards the caller's data type to the fragment, using 1 when the extra is absent.
        bundle.putInt("dataType", getIntent().getIntExtra("dataType", 1));
        huodongFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container.
        transaction.replace(R.id.huodong_fragment, huodongFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huodong_releaseButton:// 发布活动按钮
                // Releasing requires a logged-in user; otherwise the login screen opens instead.
                if (AppConfig.isNotLogin()) {
                    SwitchActivityUtils.startLoginActivity(this);
                } else {
                    SwitchActivityUtils.startReleaseHuoDongActivity(this, "活动");
                }
                break;
            case R.id.leftText:// 返回按钮
                finish();
                break;
            case R.id.rightText:// 查询按钮
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }
}
