/*
 * Shows every artist of one type in a three-column grid, grouped under A–Z letter headers, with a
 * side letter strip that jumps to a group. onCreateView reads the type from the host intent's JSON
 * parameter, builds the adapter and layout manager, requests the list and attaches listeners.
 * handleContact turns the response into one flat list, mResultData, of header rows (type 1) and
 * artist rows (type 2). The adapter, the span lookup, the click handler and getScrollPosition all
 * index this same list, so their positions line up. Tapping an artist row opens its detail page.
 */
package com.drabero.app.artist.moreartist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ArtistHeadListBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.LetterView;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PinyinUtils;
import com.drabero.app.webapi.ArtistApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 全部艺人
 */
@FragmentPath("com.drabero.app.artist.moreartist.MoreArtistFragment")
public class MoreArtistFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {

    @BindView(R.id.guide)
    LetterView mGuide;
    @BindView(R.id.action_bar)
    Actionbar mActionBar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    private MoreArtistAdapter mAdapter;

    /**
     * Letters that already have a header row, in the order they were added; getScrollPosition
     * checks it before searching.
     */
    private List<String> mCharacterList = new ArrayList<>();
    /**
     * Flat display list built by handleContact and handed to the adapter; click positions index it
     * directly.
     */
    private List<ArtistHeadListBean> mResultData=new ArrayList<>();

    private int mType;

    Unbinder unbinder;

    private GridLayoutManager mLayoutManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_more_artist, null);
        unbinder= ButterKnife.bind(this, view);

        //获取type
        JSONObject jsonObject =  JsonUtils.parseObject(mActivity.getIntent().getStringExtra("fragment_param"));
        // The type taken from the "fragment_param" extra selects which list the request in
        // initData asks for.
        mType= jsonObject.getIntValue("type");

        // initView must run before initData and setListener: the request callback calls
        // mAdapter.setData and the letter listener scrolls through mLayoutManager, and both are
        // created there.
        initView();

        initData();

        setListener();

        return view;
    }

    private void setListener() {
        //顶部监听
        mActionBar.setActionbarListener(this);
        mActionBar.hideRightImg();

        //字母监听
        mGuide.setCharacterListener(character -> mLayoutManager.scrollToPositionWithOffset(getScrollPosition(character), 0));

        // 条目监听
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);


                // The adapter position is used as an index into mResultData, which is the same
                // list the adapter shows.
                ArtistHeadListBean bean=mResultData.get(vh.getAdapterPosition());

                // Only artist rows (type 2) open the detail page with the artist id; header rows
                // (type 1) ignore taps.
                if(bean.getType()==2){

                    JSONObject object=new JSONObject();
                    object.put("id",bean.getArtistId());
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.details.PeopleDetailsFragment",object.toJSONString());
                }
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void ActionbarLeftClick(View view) {
        // The action bar's left button closes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarRightClick1(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    /**
     * Sorts the server list by the pinyin of each name and appends it to mResultData, with a
     * header row before the first artist of each initial A–Z. Each pinyin goes into pinyinList for
     * sorting and is also a key in pinyinMap, so after sorting it can be mapped back to an artist.
     * Example: names giving "zhang", "li", "liu" produce the rows L-header, li, liu, Z-header,
     * zhang.
     */
    private void handleContact(List<ArtistHeadListBean> mContactList) {
        List<String> pinyinList = new ArrayList<>();
        Map<String, List<ArtistHeadListBean>> pinyinMap = new HashMap<>();

        for (int i = 0; i < mContactList.size(); i++) {
            String pinyin = PinyinUtils.getPingYin(mContactList.get(i).getName());
            // Artists whose names give the same pinyin share one map key and are kept in server
            // order under it.
            List<ArtistHeadListBean> beans = pinyinMap.get(pinyin);
            if (beans == null) {
                beans = new ArrayList<>();
                pinyinMap.put(pinyin, beans);
            }
            beans.add(mContactList.get(i));
            pinyinList.add(pinyin);
        }
        // The comparator looks only at the first character, so pinyins with the same initial keep
        // their server order because Collections.sort is stable.
        Collections.sort(pinyinList, new ContactComparator());


        for (int i = 0; i < mContactList.size(); i++) {
            String pinyin = pinyinList.get(i);
            // remove(0) hands out the artists under a repeated pinyin one per occurrence, in
            // server order, so each artist is placed exactly once.
            ArtistHeadListBean contact = pinyinMap.get(pinyin).remove(0);

            String letter = (pinyin.charAt(0) + "").toUpperCase(Locale.ENGLISH);
            if (!mCharacterList.contains(letter)) {
                // For a one-character string hashCode equals the character code, so this tests
                // that the letter lies in A–Z; other initials get no header, and their artists are
                // listed without one.
                if (letter.hashCode() >= "A".hashCode() && letter.hashCode() <= "Z".hashCode()) {
                    mCharacterList.add(letter);

                    //分组
                    ArtistHeadListBean group=new ArtistHeadListBean();
                    group.setName(letter);
                    // The header row borrows the id and photo of the first artist in its group;
                    // its name is the letter, which getScrollPosition matches.
                    group.setArtistId(contact.getArtistId());
                    group.setPhoto(contact.getPhoto());

                    group.setType(1);
                    mResultData.add(group);

                }
            }
            //条目
            ArtistHeadListBean item=new ArtistHeadListBean();
            item.setName(contact.getName());
            item.setArtistId(contact.getArtistId());
            item.setPhoto(contact.getPhoto());
            item.setType(2);

            //添加
            mResultData.add(item);

        }
    }

    /**
     * Orders pinyins by their upper-cased first character only. An initial outside A–Z sorts
     * before every A–Z initial, and two initials of the same kind are ordered by character code.
     * Example: "#x" against "li" returns -1, so "#x" comes first; "zhang" against "li" returns
     * 'Z'−'L' = 14, so "li" comes first.
     */
    private class ContactComparator implements Comparator<String> {
        @Override
        public int compare(String pinyin1, String pinyin2) {

            boolean isUppercase1 = false;
            boolean isUppercase2 = false;
            int firstPinyinChar1 = (pinyin1.charAt(0) + "").toUpperCase().hashCode();
            int firstPinyinChar2 = (pinyin2.charAt(0) + "").toUpperCase().hashCode();
            if (firstPinyinChar1 >= "A".hashCode() && firstPinyinChar1 <= "Z".hashCode()) {
                isUppercase1 = true;
            }
            if (firstPinyinChar2 >= "A".hashCode() && firstPinyinChar2 <= "Z".hashCode()) {
                isUppercase2 = true;
            }
            if (isUppercase1 && !isUppercase2) {
                return 1;
            } else if (!isUppercase1 && isUppercase2) {
                return -1;
            } else {
                return firstPinyinChar1 - firstPinyinChar2;
            }
        }
    }

    /**
     * Returns the index of the first row whose name equals the letter, which is its header because
     * handleContact adds the header before that group's artists; returns -1 when the letter has no
     * group.
     */
    public int getScrollPosition(String c) {
        if (mCharacterList.contains(c)) {
            for (int i = 0; i < mResultData.size(); i++) {
                if (mResultData.get(i).getName().equals(c)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取全部艺人列表
     */
    private void initData() {

        // The response arrives in artistListCallback, which closes the loading view started below.
        ArtistApi.artistAllList(mActivity, mType, artistListCallback);

        showLoading();
    }

    RequestCallback artistListCallback=new RequestCallback() {
        @Override
        public void onResult(ResultBean resultBean) {
            super.onResult(resultBean);
            // The loading view closes before the checks, so it also goes away on a non-zero code
            // or empty data; in those cases the grid is left unchanged.
            dismissLoading();
            if(resultBean.getCode() != 0)return;
            if(TextUtils.isEmpty(resultBean.getData()))return;
            List<ArtistHeadListBean>mContactList= JsonUtils.parseArray(resultBean.getData(),ArtistHeadListBean.class);
            handleContact(mContactList);
            mAdapter.setData(mResultData);
        }
    };

    /**
     * Left empty: loading starts from onCreateView instead of this lazy-load hook.
     */
    @Override
    public void lazyLoad() {

    }

    private void initView(){

        mAdapter = new MoreArtistAdapter(mActivity);

        mLayoutManager = new GridLayoutManager(mActivity, 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows (type 1) take all three spans, so each group starts on its own row,
                // while artist rows take one. Example: a header and four artists fill one header
                // row, a row of three and a row of one.
                int type = mAdapter.getAdapterItemViewType(position);
                if (type == 1)
                    return 3;
                else if (type == 2)
                    return 1;
                else
                    return 1;
            }
        });
        mRecyclerview.setLayoutManager(mLayoutManager);
        mRecyclerview.setAdapter(mAdapter);
    }
}
