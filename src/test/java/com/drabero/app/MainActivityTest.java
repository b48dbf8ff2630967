package com.drabero.app;

import static com.drabero.app.Screens.click;
import static com.drabero.app.Screens.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.webapi.UserApi;

import java.time.Duration;

import mirilix.changemodelibrary.ChangeModeHelper;
import mirilix.changemodelibrary.ChangeTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * MainActivity, the second main screen: it opens under its splash ad, and each of its four bottom
 * tabs (首页, 人物, 机构, 我的) shows what the API stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithItsFourTabsShowingTheServersData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        // log in through the app's own call, as the login screen does, so 我的 has a user centre
        String[] token = new String[1];
        UserApi.userLogin(app, "13800000000", "123456", new RequestCallback() {
            @Override
            public void onResult(ResultBean result) {
                token[0] = JSONObject.parseObject(result.getData()).getString("token");
            }
        });
        TestServer.waitFor(() -> token[0] != null);
        PreferencesUtils.putString(app, "token", token[0]);
        PreferencesUtils.putString(app, "jpush_id", "reg-1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        assertEquals("3s", ((TextView) main.findViewById(R.id.ad_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("the splash ad is gone after its 3 seconds", main.findViewById(R.id.ad_splash));

        // 首页: the server's channels as tabs, the hot channel's posts
        TestServer.waitFor(() -> shows(screen, "艺术教育") && shows(screen, "春季书画联展在京开幕"));

        // 人物: 专题 lists term 104; 大师 shows the level-1 artists and term 94's posts
        click(screen, "人物");
        TestServer.waitFor(() -> shows(screen, "专题：百年水墨名家回顾"));
        click(screen, "大师");
        TestServer.waitFor(() -> shows(screen, "吴山石") && shows(screen, "大师访谈：笔墨当随时代"));

        // 机构: 国画院 lists term 100; 机构观察 shows the recommended domestic institutions and term 102
        click(screen, "机构");
        TestServer.waitFor(() -> shows(screen, "画院年度创作成果展"));
        click(screen, "机构观察");
        TestServer.waitFor(() -> shows(screen, "城市美术馆") && shows(screen, "城市美术馆夜场开放观察"));

        // 我的: the logged-in user's centre
        click(screen, "我的");
        TestServer.waitFor(() -> shows(screen, "小艺") && shows(screen, "爱看展"));
    }

    @Test
    public void aThemeSwitchAfterMainActivityIsGoneReachesNoInstitutionsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View screen = main.get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(screen, "机构");
        TestServer.waitFor(() -> shows(screen, "画院年度创作成果展"));
        main.pause().stop().destroy();
        // night mode switched on: its broadcast reaches no listener of the closed screen
        ChangeModeHelper.setChangeMode(app, ChangeTheme.MODE_NIGHT);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
