/*
 * Shows an OrgSlidingMenuView for the zone type passed in the intent and turns a menu choice into
 * an event for the organization list. A click wraps the chosen map, as a JSON string, inside
 * another JSON object tagged with OrganizationListFragment.ORG_MENU_DATA. It then posts that
 * object on the RxBus topic "rxbus_org_list" and closes. The close button closes without posting.
 */
package com.drabero.app.organization.orglist;

import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.SwipeBaseActivity;
import com.drabero.app.common.widgets.slidingmenuview.OrgSlidingMenuView;
import com.drabero.app.utils.RxBus;

import java.util.Map;

public class OrgSlidingMenuActivity extends SwipeBaseActivity {

    @BindView(R.id.activity_org_sliding_close)
    View close;
    @BindView(R.id.org_slidingmenu_view)
    OrgSlidingMenuView orgSlidingmenuView;
    private int type;

    public static String ZONE_TYPE = "zone_type";
    public static String RESULT_DATA = "data";

    @Override
    protected void onCreate() {
        // Falls back to OrgSlidingMenuView.CHINA when the caller sets no ZONE_TYPE extra.
        type = getIntent().getIntExtra(ZONE_TYPE, OrgSlidingMenuView.CHINA);
        setContentView(R.layout.activity_org_sliding_menu);
        // Must follow setContentView, because the bindings look up views in the window's decor
        // view.
        ButterKnife.bind(this);
        isFullTouch(true);
        isShadowDrawable(false);
    }

    @Override
    protected void initView() {
        orgSlidingmenuView.setType(type);
    }

    @Override
    protected void setListener() {

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        orgSlidingmenuView.setOnMenuViewClickLinsenter(new OrgSlidingMenuView.OnMenuViewClickLinsenter() {
            @Override
            public void onClick(Map<String, String> aData) {
                String toJSONString = JSON.toJSONString(aData);
                Log.i("TAG", "onActivityResult: " + toJSONString);
                JSONObject jsondata = new JSONObject();
                jsondata.put("mine_action", OrganizationListFragment.ORG_MENU_DATA);
                // "data" holds the map as a string, not a nested object, so a receiver has to
                // parse it a second time.
                jsondata.put("data", toJSONString);
                RxBus.get().post("rxbus_org_list", jsondata.toJSONString());
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }
}
