/*
 * Collects free-text feedback and posts it to the feedback endpoint with the user id. The send
 * button in the navigation bar is enabled only while the text box holds text, kept in step by a
 * TextWatcher. A tap hides the keyboard, checks the text again and posts, and a positive reply
 * closes the screen.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class Feedback extends BaseActivity implements View.OnClickListener {
    TextView send;
    EditText editText;

    private void initNavigationBar() {
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText(getResources().getString(R.string.settings));
        TextView left = (TextView) findViewById(R.id.leftText);
        left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        left.setOnClickListener(this);
        send = (TextView) findViewById(R.id.rightText);
        send.setText(R.string.feedback_send);
        send.setOnClickListener(this);
        // Sets the starting enabled state, which needs editText already found, so onCreate assigns
        // editText before calling this.
        send.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
    }

    private void sendFeedback() {
        String feedback = editText.getText().toString();
        // A second emptiness check before posting, showing a toast instead of sending.
        if (ToolUtils.isEmpty(feedback, null)) {
            AppConfig.showToast("请输入内容");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", AppConfig.getUid());
        map.put("message", feedback);
        map.put("fromapp", "3");
        OKHttpUtils.post("feedback", map, this, new BaseHttpHandler() {

            @Override
            public void onFailure() {
                AppConfig.showToast(R.string.send_feedback_failed);
            }

            @Override
            public void onSuccess(Object response) {
                JSONObject jo = (JSONObject) response;
                // A res of true closes the screen after the success toast; otherwise the server's
                // msg is shown and the text stays for editing.
                if (jo.optBoolean("res")) {
                    AppConfig.showToast(R.string.send_feedback_succeeded);
                    finish();
                } else
                    AppConfig.showToast(jo.optString("msg"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightText:
                ArtCircleApp.getInstance().hideKeyBoard(editText);
                sendFeedback();
                break;
            case R.id.leftText:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        editText = (EditText) findViewById(R.id.feedback_text);
        // send is assigned later, in initNavigationBar; the watcher only runs on later edits, by
        // which time send is set.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so clearing the box disables send again.
                send.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        initNavigationBar();
    }

}
