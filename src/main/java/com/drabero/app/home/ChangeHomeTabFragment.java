/*
 * Lets the user untick home tabs. The tab list is read from the "home_tab" preference and shown as
 * a multiple-choice list with every row ticked. Row i always stands for mTerms[i], which the back
 * button relies on when it keeps the ticked rows. Leaving stores the kept tabs and sends them to
 * the server, then closes the activity without waiting for the reply.
 */
package com.drabero.app.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.TermBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the home channel tabs: the cached "home_tab" list, each ticked; leaving saves the ticked
 * ones, in their order, to the cache and to the server (SAVE_MY_TERM_LIST).
 */
public class ChangeHomeTabFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {

    private ListView mTermListView;
    private List<TermBean> mTerms = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_home_tab, null);
        Actionbar actionbar = (Actionbar) view.findViewById(R.id.actionbar);
        actionbar.setTitle(getString(R.string.change_home_tab));
        actionbar.hideRightImg();
        actionbar.setActionbarListener(this);
        mTermListView = (ListView) view.findViewById(R.id.change_tab_list);
        String cache = PreferencesUtils.getString(mActivity, "home_tab", "");
        // With no cache, mTerms stays an empty list, so the page shows no rows and leaving saves
        // "[]".
        if (!TextUtils.isEmpty(cache)) {
            mTerms = JsonUtils.parseArray(cache, TermBean.class);
        }
        List<String> names = new ArrayList<>();
        for (TermBean term : mTerms) {
            names.add(term.getName());
        }
        // Multiple choice mode is what makes setItemChecked and isItemChecked keep a tick for each
        // row.
        mTermListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mTermListView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.size(); i++) {
            mTermListView.setItemChecked(i, true);
        }
        return view;
    }

    @Override
    public void ActionbarLeftClick(View view) {
        List<TermBean> chosen = new ArrayList<>();
        // Example: with four tabs and row 1 unticked, chosen holds tabs 0, 2 and 3 in their
        // original order.
        for (int i = 0; i < mTerms.size(); i++) {
            if (mTermListView.isItemChecked(i)) {
                chosen.add(mTerms.get(i));
            }
        }
        String termList = JSON.toJSONString(chosen);
        // The cache is overwritten before the request is sent, so the new choice stays on the
        // device even if the server call fails.
        PreferencesUtils.putString(mActivity, "home_tab", termList);
        PostApi.updateClassify(mActivity, termList, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFailure(Object errCode, String failure) {
                showToast(failure);
            }

            // A reply with a non-zero code shows its message; onFailure shows the failure text.
            @Override
            public void onResult(ResultBean result) {
                if (result.getCode() != 0) {
                    showToast(result.getMsg());
                }
            }
        });
        // Finishing happens right after the request starts, not in its callbacks.
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {
    }

    @Override
    public void ActionbarOrgClick(View view) {
    }

    @Override
    public void lazyLoad() {
    }
}
