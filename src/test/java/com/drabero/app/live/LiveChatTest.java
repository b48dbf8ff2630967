package com.drabero.app.live;

import static com.drabero.app.mall.ShopTest.logIn;
import static com.drabero.app.mall.ShopTest.next;
import static com.drabero.app.mall.ShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Home;
import com.drabero.fragment.LiveFragment;
import com.drabero.utils.AppConfig;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A live room's chat: the room (from Home's 直播 tab) talks socket.io with the API stand-in's chat, on the
 * chat host the code names, sent to the stand-in by OKHttpUtils' host redirect.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    private Socket viewer;

    @After
    public void closeViewer() {
        if (viewer != null) {
            viewer.disconnect();
        }
    }

    @Test
    public void aMessageSentInTheRoomReachesTheOthersInItAndStaysInItsChat() throws Exception {
        logIn(); // 小艺
        String base = TestServer.start(RuntimeEnvironment.getApplication()).baseUrl();
        // another viewer, 李青, writes first: kept in the room's chat
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        viewer = IO.socket(base);
        viewer.on("receiveMessage", args -> heard.add((JSONObject) args[0]));
        viewer.connect();
        viewer.emit("login", new JSONObject().put("userid", "3").put("username", "李青"));
        viewer.emit("sendMessage", message("3", "5", "大家好"));
        TestServer.waitFor(() -> heard.size() == 1);

        LiveNewPlayActivity room = openEndedLive();
        RecyclerView chat = room.findViewById(R.id.live_chat_recycler);
        TestServer.waitFor(() -> lines(chat).size() == 1);
        assertEquals("李青 : 大家好", lines(chat).get(0));

        // 小艺 writes: shown at once, heard by 李青 with her name, and stored
        room.findViewById(R.id.live_custom_chat).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_pl_ll).getVisibility());
        ((EditText) room.findViewById(R.id.live_pl_et)).setText("老师讲得真好");
        room.findViewById(R.id.live_pl_btn).performClick();
        assertEquals("小艺 : 老师讲得真好", lines(chat).get(1));
        TestServer.waitFor(() -> heard.size() == 2);
        assertEquals("小艺", heard.get(1).getString("username"));
        assertEquals("老师讲得真好", URLDecoder.decode(heard.get(1).getString("message"), "UTF-8"));

        // 小艺's connection is now in room 5: 李青's next message shows in her chat
        viewer.emit("sendMessage", message("3", "5", "谢谢支持"));
        TestServer.waitFor(() -> lines(chat).size() == 3);
        assertEquals("李青 : 谢谢支持", lines(chat).get(2));

        // the room opened again lists the whole chat from the server
        LiveNewPlayActivity again = openEndedLive();
        RecyclerView chat2 = again.findViewById(R.id.live_chat_recycler);
        TestServer.waitFor(() -> lines(chat2).size() == 3);
        assertEquals(lines(chat), lines(chat2));
    }

    @Test
    public void aViewerNotLoggedInIsAskedToWriteOnlyAfterLoggingIn() throws Exception {
        AppConfig.setUid("");
        LiveNewPlayActivity room = openEndedLive();
        room.findViewById(R.id.live_custom_chat).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.live_pl_ll).getVisibility());
        assertEquals(room.getString(R.string.pinglun_notice), ShadowToast.getTextOfLatestToast());
    }

    /** a chat message as the app sends it (Object: org.json is only in the sandbox) */
    private static Object message(String uid, String live, String text) throws Exception {
        return new JSONObject().put("uid", uid).put("zhiboid", live).put("message", text).put("uname", "")
                .put("touXiangUrl", "");
    }

    /**
     * Home, 直播 tab, the latest ended live (油画色彩写生课, live 5): its room, on its recording. (Live 1's
     * chat is left as seeded for the other tests, which share the stand-in.)
     */
    private static LiveNewPlayActivity openEndedLive() throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.bottomMenu_2).performClick();
        LinearLayout[] lives = new LinearLayout[1];
        TestServer.waitFor(() -> (lives[0] = liveList(home)) != null && lives[0].getChildCount() == 4);
        lives[0].getChildAt(0).findViewById(R.id.live_photo).performClick();
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return (LiveNewPlayActivity) next(home, LiveNewPlayActivity.class);
    }

    private static LinearLayout liveList(Home home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.live_last);
            }
        }
        return null;
    }

    /** the chat's lines ("name : words"), as its adapter's rows show them */
    @SuppressWarnings("unchecked")
    private static List<String> lines(RecyclerView chat) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = chat.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(chat, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.add(String.join("", texts(row.itemView)));
        }
        return out;
    }
}
