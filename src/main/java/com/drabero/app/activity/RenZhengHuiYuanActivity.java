/*
 * A membership verification form that collects the signed-in user's real name and phone number and
 * submits them for review. onCreate binds the views and then starts two independent GET requests.
 * One fills the introduction and privileges texts. The other loads the user's existing record of
 * type 16, sets renzhengStatus, and decides which inputs stay editable and whether the status line
 * or the submit button shows. The submit button posts to "userauth". When the server accepts the
 * data, or reports it was already submitted, the screen opens the recharge page and closes itself.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 会员认证页面
 */
public class RenZhengHuiYuanActivity extends BaseFragmentActivity implements View.OnClickListener {

    private View loading;
    private TextView jieshaoText;

    private TextView tequanText;

    private EditText nameEdit;

    private EditText phoneEdit;

    private TextView nextButton;

    private TextView renzhengStatusText;

    /**
     * The verification request also sets this to 2 when the server answers with res false. In that
     * case no verified value is parsed.
     */
    public int renzhengStatus = 0;//-1审核失败，0正在审核，1已认证成功

    /**
     * Sets the title and puts a back arrow on leftText. Its clicks go to onClick, which finishes
     * the activity.
     */
    private void initNavigationBar(String title) {
        TextView text = (TextView) findViewById(R.id.navTitle);
        text.setText(title);

        TextView backText = (TextView) findViewById(R.id.leftText);
        backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        backText.setOnClickListener(this);
    }

    //获取会员认证介绍
    private void getHuiYuanJieshao() {
        loading.setVisibility(View.VISIBLE);

        String url = "groupcontent";
        OKHttpUtils.get(url, this, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object response) {
                loading.setVisibility(View.INVISIBLE);
                ToolUtils.log_e("renzheng = " + response.toString());
                // The handler is expected to deliver a JSONObject. optString returns an empty
                // string for a missing key, so absent fields blank the texts instead of throwing.
                JSONObject ob = (JSONObject) response;

                jieshaoText.setText(ob.optString("hyjs"));
                tequanText.setText(ob.optString("hytq"));
            }

            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
            }
        });
    }

    //获取认证信息
    private void getRenzhengInfo() {
        loading.setVisibility(View.VISIBLE);
        String uid = AppConfig.getUid();
        // Type 16 matches the type that commitRenzengInfo posts, so this reads back the record
        // that method creates.
        String url = "getUserAuth&uid=" + uid + "&type=16";
        OKHttpUtils.get(url, this, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object response) {
                loading.setVisibility(View.INVISIBLE);
                ToolUtils.log_e("renzheng = " + response.toString());
                JSONObject object = (JSONObject) response;
                JSONObject ob = object;
                // A present, false res is treated as having no verification record. The form data
                // then comes from the "public" sub-object, and the submit button is shown for a
                // first submission.
                if (object.has("res") && !object.optBoolean("res")) {
                    ob = object.optJSONObject("public");
                    renzhengStatus = 2;
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    // Expects "verified" to hold an integer string. On -1 (rejected), the server's
                    // reason is appended to the rejection text and the button is shown for
                    // resubmission. On 0 (pending) and 1 (verified), both inputs are locked and
                    // the button keeps its layout visibility. Any other value leaves the UI
                    // untouched.
                    renzhengStatus = Integer.parseInt(object.optString("verified"));
                    if (renzhengStatus == -1) {
                        renzhengStatusText.setVisibility(View.VISIBLE);
                        renzhengStatusText.setText(getResources().getString(R.string.shenhe_no) + object.optString("reason"));
                        nextButton.setVisibility(View.VISIBLE);
                    } else if (renzhengStatus == 0) {
                        renzhengStatusText.setVisibility(View.VISIBLE);
                        renzhengStatusText.setText(getResources().getString(R.string.shenhe_ing));
                        nameEdit.setEnabled(false);
                        phoneEdit.setEnabled(false);
                    } else if (renzhengStatus == 1) {
                        renzhengStatusText.setVisibility(View.VISIBLE);
                        renzhengStatusText.setText(getResources().getString(R.string.shenhe_succ));
                        nameEdit.setEnabled(false);
                        phoneEdit.setEnabled(false);
                    }
                }
                // ob is the top-level object when a record exists, or the "public" sub-object
                // otherwise. It is null only if that sub-object is missing.
                if (ob != null) {
                    phoneEdit.setText(ob.optString("phone"));
                    nameEdit.setText(ob.optString("realname"));
                }
            }

            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
            }
        });
    }

    //提交认证资料
    public void commitRenzengInfo() {
        // Name is checked before phone. An empty value shows a toast and returns before the
        // loading view appears, so no request is sent.
        String realname = nameEdit.getText().toString();
        if (ToolUtils.isEmpty(realname)) {
            AppConfig.showToast("请输入真实姓名");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (ToolUtils.isEmpty(phone)) {
            AppConfig.showToast("请输入手机号码");
            return;
        }
        loading.setVisibility(View.VISIBLE);
        String url = "userauth";
        HashMap<String, String> detail = new HashMap<String, String>();
        detail.put("uid", AppConfig.getUid());
        detail.put("type", "16");
        detail.put("realname", realname);
        detail.put("phone", phone);
        OKHttpUtils.post(url, detail, this, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object response) {
                loading.setVisibility(View.INVISIBLE);
                JSONObject object = (JSONObject) response;
                ToolUtils.log_e("renzheng response = " + object.toString());
                // res true shows a confirmation and goes to recharge. The "already submit" message
                // goes to recharge without a toast. Any other answer shows the server's msg.
                if (object.optBoolean("res")) {
                    AppConfig.showToast("提交成功，等待审核");
                    gotoChongzhi();
                } else if ("already submit".equals(object.optString("msg"))) {
                    gotoChongzhi();
                } else {
                    AppConfig.showToast(object.optString("msg"));
                }
            }

            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
                AppConfig.showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Opens the recharge screen with fixed extras (type 1, pid "0"). It then finishes, so pressing
     * back from recharge does not return to this form.
     */
    private void gotoChongzhi() {
        Intent intent = new Intent(RenZhengHuiYuanActivity.this, ZhifuOrChongzhiActivty.class);
        intent.putExtra("title", "充值");
        intent.putExtra("subject", "充值");
        intent.putExtra("body", "用户充值");
        intent.putExtra("type", 1);
        intent.putExtra("pid", "0");
        startActivity(intent);//去充值页面
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                finish();
                break;
            case R.id.renzhengHuiYuan_nextButton:
                commitRenzengInfo();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_renzheng_huiyuan);
        initNavigationBar("会员认证");

        // Views must be bound before the two requests below, because their callbacks write to
        // them.
        loading = findViewById(R.id.loading);
        jieshaoText = (TextView) findViewById(R.id.renzhengHuiYuan_jieshaoText);
        tequanText = (TextView) findViewById(R.id.renzhengHuiYuan_tequanText);

        nameEdit = (EditText) findViewById(R.id.rezhengHuiYuan_nameEdit);
        phoneEdit = (EditText) findViewById(R.id.rezhengHuiYuan_phoneEdit);

        nextButton = (TextView) findViewById(R.id.renzhengHuiYuan_nextButton);
        nextButton.setOnClickListener(this);

        renzhengStatusText = (TextView) findViewById(R.id.renzheng_statusText);

        // Both requests run at the same time and share one loading view. The first response to
        // arrive hides it even if the other is still pending.
        getHuiYuanJieshao();
        getRenzhengInfo();
    }


}
