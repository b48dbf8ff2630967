/*
 * Shows the signed-in Sina Weibo user's friends in a paged list, or a bind button when the account
 * is not authorized. onCreateView resets the paging state, wires the adapter and scroll listener,
 * and then either requests the first page or shows the bind group. The bind button starts
 * authorization. ShareSDK reports back through onComplete and onError, which post their work to
 * the UI thread: a finished authorization posts bind info and requests the current page, and a
 * friend-list result replaces the list on page 0 or appends to it otherwise. The scroll listener
 * and both callbacks share index, isLoadMoreing and isNoMoreData, which keep scroll-triggered
 * requests from overlapping or running past the end.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.drabero.adapter.PlatformFriendAdapter;
import com.drabero.adapter.PlatformFriendAdapter.PlatformFriend;
import com.drabero.app.R;
import com.drabero.utils.AppConfig;
import com.drabero.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SinaFriendFragment extends Fragment implements PlatformActionListener, View.OnClickListener {

    private Platform sina;
    private View bindGroup;
    private ListView listView;
    /**
     * Page size for every listFriend call; the scroll check also uses it to tell whether the last
     * page came back full.
     */
    private final static int count = 20;
    /**
     * Page number of the last request; it is static, so every instance shares it, which is why
     * onCreateView resets it to 0.
     */
    private static int index = 0;
    private PlatformFriendAdapter adapter;
    /**
     * Set when scrolling fires a next-page request and cleared on its result or error, so repeated
     * onScroll calls don't request the same page twice.
     */
    private boolean isLoadMoreing = false;
    /**
     * Set once a friend-list result has no users; it stops scroll loading until the view is
     * created again.
     */
    private boolean isNoMoreData = false;

    private static SinaFriendFragment fragment;

    /**
     * Lazily creates one instance and keeps it in a static field, so every caller gets the same
     * fragment.
     */
    public static SinaFriendFragment getInstance() {
        if (null == fragment) {
            fragment = new SinaFriendFragment();
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paging state is reset on each view creation because getInstance can hand out an instance
        // that has been used before.
        index = 0;
        isLoadMoreing = false;
        isNoMoreData = false;

        View rootView = inflater.inflate(R.layout.fragment_sina, container, false);

        bindGroup = rootView.findViewById(R.id.bind_group);
        listView = (ListView) rootView.findViewById(R.id.sina_friend_list);
        adapter = new PlatformFriendAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only when the list holds whole pages: 40 items (two full pages) pass,
                // while 35 items (a short last page) or 12 items (less than one page) stop here.
                if (adapter.getCount() < count || adapter.getCount() % count > 0) {
                    // 剩余量小于一页
                    return;
                }

                // Fires when the last visible row is within two of the end: with 40 items, first
                // 30 plus 8 visible gives 38 >= 38, so the next index is requested.
                if (firstVisibleItem + visibleItemCount >= adapter.getCount() - 2
                        && !isLoadMoreing && !isNoMoreData) {
                    // 剩余量不足一屏
                    isLoadMoreing = true;
                    ++index;
                    sina.listFriend(count, index, null);
                }
            }
        });

        rootView.findViewById(R.id.bind_button).setOnClickListener(this);

        // isValid tells whether a stored authorization exists; without one the list stays hidden
        // until the bind button is used.
        sina = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
        sina.setPlatformActionListener(this);

        if (null != sina && sina.isValid()) {
            // 直接查看当前用户的好友列表
            sina.listFriend(count, index, null);

            hideAuthorizeButton();
        } else if (null != sina && !sina.isValid()) {
            showAuthorizeButton();
        }

        return rootView;
    }

    private void hideAuthorizeButton() {
        bindGroup.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showAuthorizeButton() {
        bindGroup.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onComplete(Platform platform, final int action, HashMap<String, Object> res) {
        final Platform newPt = platform;
        final HashMap<String, Object> result = res;
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(action == Platform.ACTION_AUTHORIZING){//授权完成
                    // The bind info sent with the user id, token, secret and expiry is tagged "QQ"
                    // or "SINA" according to the platform name.
                    if (newPt.getName() == TencentWeibo.NAME) {
                        PlatformUtils.postPlatformBindInfo(getActivity(), AppConfig.getUid(), "QQ", newPt
                                        .getDb().getUserId(),
                                newPt.getDb().getToken(), newPt.getDb().getTokenSecret(),
                                String.valueOf(newPt.getDb().getExpiresIn()),"");
                    } else if (newPt.getName() == SinaWeibo.NAME) {
                        PlatformUtils.postPlatformBindInfo(getActivity(), AppConfig.getUid(), "SINA", newPt
                                        .getDb().getUserId(),
                                newPt.getDb().getToken(), newPt.getDb().getTokenSecret(),
                                String.valueOf(newPt.getDb().getExpiresIn()),"");
                    }

                    // The friend list is requested and shown only when the platform is valid and
                    // has a non-empty user id; otherwise the bind button stays visible.
                    if (null != newPt && newPt.isValid()
                            && !TextUtils.isEmpty(newPt.getDb() == null ? "" : newPt.getDb().getUserId())) {
                        sina.listFriend(count, index, null);
                        hideAuthorizeButton();
                    } else {
                        showAuthorizeButton();
                    }
                }else if (action == Platform.ACTION_GETTING_FRIEND_LIST) {
                    hideAuthorizeButton();
                    // Clears the in-flight flag so that the next scroll can request another page.
                    isLoadMoreing = false;

                    if (null != result) {
                        // Friends are read from the "users" entry as maps holding id, name and
                        // profile_image_url.
                        ArrayList<HashMap<String, Object>> follows = (ArrayList<HashMap<String, Object>>) result.get("users");
                        if (null != follows && follows.size() > 0) {
                            ArrayList<PlatformFriend> items = new ArrayList<PlatformFriend>();
                            for (HashMap<String, Object> item : follows) {
                                PlatformFriend friend = new PlatformFriend(
                                        item.get("id"), (String) item.get("name"),
                                        (String) item.get("profile_image_url"));
                                items.add(friend);
                            }

                            // Page 0 replaces the adapter data; later pages append to it.
                            if (0 == index) {
                                adapter.setData(items);
                            } else {
                                adapter.addData(items);
                            }
                        } else {
                            // An empty or missing users list marks the end, so scrolling stops
                            // requesting more pages.
                            isNoMoreData = true;
                            AppConfig.showToast(R.string.no_more_friend);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(Platform platform, final int action, Throwable arg2) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action == Platform.ACTION_AUTHORIZING) {
                    AppConfig.showToast(R.string.failed_to_authorized);
                } else if (action == Platform.ACTION_GETTING_FRIEND_LIST) {
                    // A failed scroll-triggered request steps index back so that the same page is
                    // asked for next time; a failed first load leaves index unchanged.
                    if (isLoadMoreing) {
                        isLoadMoreing = false;
                        --index;
                    }
                    AppConfig.showToast(R.string.failed_to_get_friend_list);
                }
            }
        });
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // nothing
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_button:
                // Enables SSO, then authorizes; the outcome arrives in onComplete or onError as
                // ACTION_AUTHORIZING.
                sina.SSOSetting(true);
                sina.authorize();
                break;
        }
    }

    /**
     * Returns only the friends marked isChosen in the adapter, or null if no view was ever created
     * and the adapter is still unset.
     */
    public ArrayList<PlatformFriend> getFriends() {
        ArrayList<PlatformFriend> items = new ArrayList<PlatformFriend>();
        if (null == adapter) {
            return null;
        }

        for (PlatformFriend friend : adapter.getFriends()) {
            if (friend.isChosen) {
                items.add(friend);
            }
        }

        return items;
    }
}
