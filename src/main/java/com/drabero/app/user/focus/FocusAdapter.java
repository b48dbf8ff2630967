/*
 * Binds follow-list rows for a RecyclerView: each FocusBean becomes a row with a circular avatar,
 * a name and intro, and a follow-status label. The label's top icon reflects the follow status and
 * the day or night mode. Clicks on the label go to the single OnFocusClickListener set through
 * setListener. The owning fragment supplies the Context for images and drawables, so it must be
 * attached while rows bind.
 */
package com.drabero.app.user.focus;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.bean.FocusBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;

import java.util.List;

import mirilix.changemodelibrary.ChangeModeHelper;

public class FocusAdapter extends BaseAdapter {
    private Fragment mFragment;
    private OnFocusClickListener mListener;

    public FocusAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders created here skip view binding, so their four view fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_focus, parent, false);
        return new ViewHolder(view, true);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.foucs_logo)
        ImageView mFoucsLogo;
        @BindView(R.id.focus_org)
        TextView mFocusOrg;
        @BindView(R.id.focus_desc)
        TextView mFocusDesc;
        @BindView(R.id.focus_status)
        TextView mFocusStatus;

        ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
     * minimum size first.
     */
    private void setTopDrawable(TextView tv, int drawableId){
        Drawable d = mFragment.getContext().getResources().getDrawable(drawableId);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        tv.setCompoundDrawables(null, d, null, null);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, boolean isItem, List list) {
        ViewHolder viewHolder = (ViewHolder)holder;
        FocusBean focusBean = (FocusBean) list.get(position);
        FocusBean.PayloadBean payloadBean = focusBean.getPayload();

        // Type "1" rows show the payload's own name and intro; any other type, null included,
        // shows the organisation name and intro.
        if("1".equals(focusBean.getType())){
            viewHolder.mFocusOrg.setText(payloadBean.getName());
            viewHolder.mFocusDesc.setText(payloadBean.getIntro());
        }else{
            viewHolder.mFocusOrg.setText(payloadBean.getOrgName());
            viewHolder.mFocusDesc.setText(payloadBean.getOrgIntro());
        }

        ImageUtils.loadCircleImg(mFragment.getContext(), payloadBean.getAvatar(), viewHolder.mFoucsLogo,R.drawable.placeholder_head);
        // Only status 1 counts as followed; 0 or any other value shows the follow label with the
        // mode-dependent icon.
        if(payloadBean.getAttentionStatus() == 1){
            viewHolder.mFocusStatus.setText("已关注");
            setTopDrawable(viewHolder.mFocusStatus,R.drawable.foucs_dark);
        }else{
            viewHolder.mFocusStatus.setText("关注");
            // mode 1 is night mode
            if(ChangeModeHelper.getChangeMode(mFragment.getContext()) == 1){
                setTopDrawable(viewHolder.mFocusStatus,R.drawable.foucs_black);
            }else {
                setTopDrawable(viewHolder.mFocusStatus,R.drawable.foucs);
            }
        }

        // The row position is fixed when the row binds, while the status is read from the payload
        // when the click happens; clicks do nothing while no listener is set.
        viewHolder.mFocusStatus.setOnClickListener(view -> {
            if(mListener != null){
                mListener.OnFocus(position,payloadBean.getAttentionStatus());
            }
        });
    }

    public interface OnFocusClickListener{
        void OnFocus(int position, int status);
    }

    public void setListener(OnFocusClickListener listener){
        mListener = listener;
    }
}
