/*
 * Handles the reply to a request for one page of collected pictures on behalf of the
 * PictureCollectFragment it is given, and does the same work as that fragment's pictureCallback
 * field. onResult turns the reply's grouped items into flat adapter rows and moves the fragment's
 * paging offset forward. onFailure and onSuccess only clear the loading and refresh indicators.
 */
package com.drabero.app.user.collect;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.CollectPicBean;
import com.drabero.app.common.bean.ImageListBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.utils.JsonUtils;

import java.util.ArrayList;

class PictureCollectFragment$6 extends RequestCallback {
    final PictureCollectFragment fragment;

    PictureCollectFragment$6(PictureCollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ResultBean result) {
        fragment.dismissLoading();
        fragment.mRefresh.stopRefresh();
        fragment.mRefresh.stopLoadMore();
        // An offset of 0 marks a fresh refresh, so earlier groups are dropped and paging is turned
        // back on before the new page is added.
        if (fragment.offset == 0) {
            fragment.mRefresh.setLoadComplete(false);
            fragment.mList.clear();
        }
        if (result.getCode() == 0) {
            JSONObject object = JsonUtils.parseObject(result.getData());
            fragment.mList.addAll(JsonUtils.parseArray(object.getString("items"), CollectPicBean.class));
            // Rows are rebuilt from every group held so far, not just this page: one title row
            // carrying the group's time, then one image row for each picture.
            fragment.mDatas = new ArrayList();
            for (int i = 0; i < fragment.mList.size(); i++) {
                ImageListBean bean = new ImageListBean();
                bean.setType(291);
                bean.setTitle(((CollectPicBean) fragment.mList.get(i)).getTime());
                fragment.mDatas.add(bean);
                for (int j = 0; j < ((CollectPicBean) fragment.mList.get(i)).getPics().size(); j++) {
                    ImageListBean b = new ImageListBean();
                    b.setType(292);
                    b.setImage((String) ((CollectPicBean) fragment.mList.get(i)).getPics().get(j));
                    fragment.mDatas.add(b);
                }
            }
            // The offset the server returns is kept and sent with the next load-more call.
            fragment.offset = object.getInteger("offset").intValue();
            fragment.mAdapter.addData(fragment.mDatas);
            fragment.mRefresh.stopLoadMore();
        } else if (result.getCode() == Constants.NO_DATA) {
            fragment.mRefresh.setLoadComplete(true);
            fragment.mAdapter.addData(fragment.mDatas);
        }
    }

    @Override
    public void onFailure(Object error, String msg) {
        fragment.dismissLoading();
        fragment.mRefresh.stopRefresh();
        fragment.mRefresh.stopLoadMore();
    }

    @Override
    public void onSuccess(String responseInfo) {
        fragment.dismissLoading();
    }
}
