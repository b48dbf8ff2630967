/*
 * Lets the user file an after-sales refund for one order by picking a courier in a separate
 * selection screen, typing a tracking number and a reason, then submitting. onCreate reads the
 * order id and title from the launching Intent and wires the views. The courier choice comes back
 * through onActivityResult as JSON held in kuaidiJo. commit checks the three inputs before posting
 * them to the refundorder endpoint, and a successful reply closes the screen.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDanService extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that routes the courier picker's result back to this screen in
     * onActivityResult.
     */
    private final int SELECT_KUAIDI_NAME = 1688;
    private ProgressBar loading;
    private String dingdanId;
    private Button actionButton;
    private EditText actionEditText;
    private TextView checkTextView;
    private RelativeLayout actionCheckLayout;
    private ImageButton checkButton;
    private EditText kuaidiNoEdit;
    /**
     * Courier picked in the selection screen; its id field is sent as c_expid.
     */
    private JSONObject kuaidiJo;
    private TextView kuaidiNameText;

    private void commit() {
        // Checks run in this order and stop at the first failure, so only one toast shows. In the
        // shown code the name text is filled only right after kuaidiJo is parsed, which is what
        // has a picked courier in place for the id lookup below.
        if (ToolUtils.isEmpty(kuaidiNameText.getText().toString())) {
            AppConfig.showToast("请选择快递");
            return;
        }
        String kuaidiNo = kuaidiNoEdit.getText().toString();
        if (ToolUtils.isEmpty(kuaidiNo)) {
            AppConfig.showToast("请输入快递单号");
            return;
        }
        String reason = actionEditText.getText().toString();
        if (ToolUtils.isEmpty(reason)) {
            AppConfig.showToast("请输入原因");
            return;
        }
        // The progress bar stays visible until either callback hides it.
        loading.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", AppConfig.getUid());
        map.put("orderid", dingdanId);
        map.put("c_expid", kuaidiJo.optString("id"));
        map.put("c_expnum", kuaidiNo);
        map.put("cancelimg", "");
        map.put("reason", reason);
        OKHttpUtils.post("refundorder", map, this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
                AppConfig.showFailToast();
            }

            @Override
            public void onSuccess(Object response) {
                loading.setVisibility(View.INVISIBLE);
                ToolUtils.log_e("申请售后 = " + response.toString());
                JSONObject jo = (JSONObject) response;
                // A res of true means the request was accepted and closes the screen; otherwise
                // the server's msg is shown and the form stays open for another try.
                if (jo.optBoolean("res")) {
                    AppConfig.showToast("申请已提交");
                    finish();
                } else
                    AppConfig.showToast(jo.optString("msg"));
            }
        });
    }

    private void initNavigationBar(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.navTitle);
        titleTextView.setText(title);
        TextView leftTextView = (TextView) findViewById(R.id.leftText);
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        leftTextView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results skip parsing and leave the current courier choice as it was.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        switch (requestCode) {
            case SELECT_KUAIDI_NAME:
                try {
                    // The picker returns the courier as a JSON string in the value extra; if
                    // parsing throws, the assignment never happens, so kuaidiJo and the shown name
                    // keep their previous values.
                    kuaidiJo = new JSONObject(intent.getStringExtra("value"));
                    kuaidiNameText.setText(kuaidiJo.optString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.leftText:
                DingDanService.this.finish();
                break;
            case R.id.action_button:
                commit();
                break;
            case R.id.dingdanAction_checkBoxImgBtn:
                // Each tap sets the selected state and checked image; nothing in the shown code
                // clears them.
                checkButton.setSelected(true);
                checkButton.setImageResource(R.drawable.login_checked);
                break;
            case R.id.dingdanAction_kuaidiSelectLayout:
                // The shared selection screen is opened with type 6 and a courier title, and its
                // result returns under SELECT_KUAIDI_NAME.
                intent = new Intent(this, SelectFenleiActivity.class);
                intent.putExtra("title", "选择快递");
                intent.putExtra("type", 6);
                startActivityForResult(intent, SELECT_KUAIDI_NAME);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan_service);
        initNavigationBar(getIntent().getStringExtra("title"));
        loading = (ProgressBar) findViewById(R.id.loading);
        // The order id from the launching Intent becomes the orderid field of the refund request;
        // a missing extra leaves it null.
        dingdanId = getIntent().getStringExtra("id");
        actionCheckLayout = (RelativeLayout) findViewById(R.id.dingdanAction_checkLayout);
        checkButton = (ImageButton) findViewById(R.id.dingdanAction_checkBoxImgBtn);
        checkButton.setSelected(true);
        checkButton.setOnClickListener(this);
        checkTextView = (TextView) findViewById(R.id.dingdanAction_checkText);
        findViewById(R.id.dingdanAction_kuaidiSelectLayout).setOnClickListener(this);
        kuaidiNameText = (TextView) findViewById(R.id.dingdanAction_kuaidiNameText);
        kuaidiNoEdit = (EditText) findViewById(R.id.dingdanAction_kuaidiNoEdit);
        actionEditText = (EditText) findViewById(R.id.dingdanAction_editText);
        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

    }
}
